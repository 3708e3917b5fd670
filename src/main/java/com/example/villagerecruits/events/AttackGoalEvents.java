/*
 * Adds one AttackCenterGoal at priority 4 to f_21345_ of each recruit that joins a level with the
 * VR_Attacker persistent flag set.
 */
package com.example.villagerecruits.events;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class AttackGoalEvents {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;

        // Solo recruit con tag persistente VR_Attacker
        if (!recruit.getPersistentData().m_128471_("VR_Attacker")) return;

        // Controllo duplicati
        boolean alreadyAdded = recruit.f_21345_.m_148105_().stream()
                .anyMatch(g -> g.m_26015_() instanceof com.example.villagerecruits.entities.ai.AttackCenterGoal);

        // Each goal entry's m_26015_ result is checked, so a later join event for the same recruit
        // finds the earlier goal and adds no second copy.
        if (alreadyAdded) return;

        // Aggiunge l'attacco centro (priorità 4)
        recruit.f_21345_.m_25352_(
                4,
                new com.example.villagerecruits.entities.ai.AttackCenterGoal(
                        recruit,
                        0.9,
                        10.0,
                        24.0
                )
        );
    }
}
