// Stand-in of Recruits' CrossBowmanEntity (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.entities;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The crossbowman: starts with a crossbow. */
public class CrossBowmanEntity extends AbstractRecruitEntity {
    public CrossBowmanEntity(EntityType<? extends CrossBowmanEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void initSpawn() {
        m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42717_));
    }
}
