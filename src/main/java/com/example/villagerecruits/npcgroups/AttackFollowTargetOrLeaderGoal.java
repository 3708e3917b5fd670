/*
 * Moves a recruit toward its attack group's leader while the recruit's persistent data carries the
 * VR_InAttack flag, the group has a leader other than the recruit, and the group has no attack
 * shared target. m_8036_ and m_8037_ each look up the group through AttackGroupManager by the
 * recruit's UUID. m_8045_ re-checks the same conditions against the group those calls stored. Path
 * requests are limited to about one per UPDATE_PERIOD and staggered per recruit by offset.
 */
package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;

public class AttackFollowTargetOrLeaderGoal extends Goal {

    private final AbstractRecruitEntity recruit;
    /**
     * Only m_8036_ and m_8037_ refresh this field; m_8045_ reads whatever group they last stored.
     */
    private VillageNPCGroupManager.NPCGroup group;

    private static final int UPDATE_PERIOD = 20;
    // Spreads path updates of different recruits over the update period
    private final int offset;

    public AttackFollowTargetOrLeaderGoal(AbstractRecruitEntity recruit) {
        this.recruit = recruit;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        this.offset = recruit.m_217043_().m_188503_(UPDATE_PERIOD);
    }

    private VillageNPCGroupManager.NPCGroup getAttackGroup(ServerLevel level) {
        return AttackGroupManager.getAttackGroupForRecruit(recruit.m_20148_());
    }

    @Override
    public boolean m_8036_() {
        if (!recruit.getPersistentData().m_128471_("VR_InAttack")) return false;

        ServerLevel level = (ServerLevel) recruit.m_9236_();
        group = getAttackGroup(level);

        if (group == null) return false;
        // A set attack shared target keeps this goal from starting.
        if (group.attackSharedTarget != null) return false;
        return group.leader != null && !group.leader.equals(recruit.m_20148_());
    }

    @Override
    public boolean m_8045_() {
        return recruit.getPersistentData().m_128471_("VR_InAttack")
                && group != null
                && group.leader != null
                && !group.leader.equals(recruit.m_20148_())
                && group.attackSharedTarget == null;
    }

    @Override
    public void m_8037_() {
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        group = getAttackGroup(level);

        if (group == null) return;
        if (group.attackSharedTarget != null) return;
        // goals tick every other tick: 0 or 1 is met once a period, whatever the parity
        if ((recruit.f_19797_ + offset) % UPDATE_PERIOD > 1) return;
        UUID leaderId = group.leader;
        if (leaderId == null || leaderId.equals(recruit.m_20148_())) return;

        Entity eLeader = level.m_8791_(leaderId);
        if (!(eLeader instanceof AbstractRecruitEntity leader)) return;

        double dist = recruit.m_20270_(leader);
        // The goal re-paths only when dist exceeds 4.0, so a recruit already beside its leader
        // gets no new path.
        if (dist > 4.0) {
            recruit.m_21573_().m_5624_(leader, 1.25D);
        }
    }
}
