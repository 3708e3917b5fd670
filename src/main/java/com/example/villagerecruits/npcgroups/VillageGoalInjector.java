/*
 * Gives a server-side recruit its village AI goals. Every recruit gets a defend goal at priority
 * 2, and the group manager's saved leadership data then decides between the member follow goal and
 * the leader's patrol and target-forwarding goals. Leadership is read from the stored groups, so
 * the recruit's group and leader must already be settled before this runs; otherwise a future
 * leader is given member goals.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.entities.ai.VillageDefendGoal;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.server.level.ServerLevel;

public class VillageGoalInjector {

    public static void applyVillageGoals(AbstractRecruitEntity recruit, String factionID) {
        // Group data is only reachable through a ServerLevel, so calls on a client level add
        // nothing.
        if (!(recruit.m_9236_() instanceof ServerLevel level)) return;

        boolean isLeader = VillageNPCGroupManager.isLeader(level, recruit);

        // ---------------------------------------------
        // PRIORITY 2 — Defend Village
        // ---------------------------------------------
        recruit.f_21345_.m_25352_(2,
                new VillageDefendGoal(recruit, 16.0)
        );

        // ---------------------------------------------
        // PRIORITY 2 — Follow Leader or Village-Target
        //
        // IMPORTANT:
        // NEVER add FollowTargetOrLeaderGoal for leaders.
        // ---------------------------------------------
        if (!isLeader) {
            // A recruit gets either this goal or the two leader goals below, never both, because
            // isLeader is read once above.
            recruit.f_21345_.m_25352_(2,
                    new FollowTargetOrLeaderGoal(recruit, factionID)
            );
        }

        // ---------------------------------------------
        // LEADER EXTRAS
        // ---------------------------------------------
        if (isLeader) {

            // Patrol
            recruit.f_21345_.m_25352_(3,
                    new PatrolVillageGoal(recruit, factionID)
            );

            // Leader → village target propagation
            recruit.f_21345_.m_25352_(1,
                    new LeaderTargetForwarderGoal(recruit, factionID)
            );
        }
    }
}
