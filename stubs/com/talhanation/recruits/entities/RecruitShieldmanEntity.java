// Stand-in of Recruits' RecruitShieldmanEntity (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.entities;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The shieldman: starts with a stone sword and a shield. */
public class RecruitShieldmanEntity extends AbstractRecruitEntity {
    public RecruitShieldmanEntity(EntityType<? extends RecruitShieldmanEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void initSpawn() {
        m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42425_));
        m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
    }
}
