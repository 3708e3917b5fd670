/*
 * Marks any hurt recruit in RecruitMovementFlags with a stop request, which GroupAttackInjector
 * checks and clears before moving that recruit toward a shared target.
 */
package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class GroupDamageListener {

    @SubscribeEvent
    public static void onRecruitDamaged(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        RecruitMovementFlags.setStop(recruit.m_20148_(), true);
    }
}
