// Stand-in of Recruits' BowmanEntity (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.entities;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The bowman: starts with a bow. */
public class BowmanEntity extends AbstractRecruitEntity {
    public BowmanEntity(EntityType<? extends BowmanEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void initSpawn() {
        m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
    }
}
