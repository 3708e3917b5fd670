/*
 * Keeps a recruit with no ownership flag, no owner UUID and no recruit group near the leader of
 * its village group, while that group has no shared target. The group comes from the same cached
 * lookup as in FollowLeaderGoal: faction, nearest center, then a search within 64.0, refreshed
 * every RESOLVE_PERIOD. m_8037_ also drops a shared target for which m_21224_ is true, on the
 * shared group object that GroupAttackInjector and other members read. It issues path requests
 * only once every UPDATE_PERIOD values of f_19797_, staggered by offset.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;

public class FollowTargetOrLeaderGoal extends Goal {

    private final AbstractRecruitEntity recruit;
    private final String factionID;

    private static final int UPDATE_PERIOD = 75;
    // Spreads path updates of different recruits over the update period
    private final int offset;

    private static final long RESOLVE_PERIOD = 20L;

    private VillageNPCGroupManager.NPCGroup cachedGroup;
    private long nextResolveGameTime = 0L;

    public FollowTargetOrLeaderGoal(AbstractRecruitEntity recruit, String factionID) {
        this.recruit = recruit;
        this.factionID = factionID;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        this.offset = recruit.m_217043_().m_188503_(UPDATE_PERIOD);
    }

    private VillageNPCGroupManager.NPCGroup getCorrectGroup(ServerLevel level) {
        long now = level.m_46467_();
        if (now < nextResolveGameTime) return cachedGroup;
        nextResolveGameTime = now + RESOLVE_PERIOD;

        VillageFaction faction = VillageFactionManager.getFaction(factionID);
        if (faction == null) { cachedGroup = null; return null; }

        BlockPos nearestCenter = VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
        if (nearestCenter == null) { cachedGroup = null; return null; }

        cachedGroup = VillageNPCGroupManager.findVillageGroupNear(level, factionID, nearestCenter, 64.0);
        return cachedGroup;
    }

    @Override
    public boolean m_8036_() {

        // Any one of these three rules the recruit out before any group lookup is done.
        if (recruit.getIsOwned() || recruit.getOwnerUUID() != null || recruit.getGroupUUID().isPresent()) return false;

        ServerLevel level = (ServerLevel) recruit.m_9236_();
        VillageNPCGroupManager.NPCGroup group = getCorrectGroup(level);

        if (group == null) return false;
        // A shared target on the group keeps the goal from starting.
        if (group.sharedTarget != null) return false;
        return group.leader != null && !group.leader.equals(recruit.m_20148_());
    }

    @Override
    public void m_8037_() {
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        VillageNPCGroupManager.NPCGroup group = getCorrectGroup(level);
        if (group == null) return;

        // The rest flag is cleared on every call that finds a group, before the target and timing
        // checks.
        if(recruit.getShouldRest()) recruit.setShouldRest(false);
        // All three fields are reset together, as GroupAttackInjector does, so this same call can
        // go straight on to following.
        if (group.sharedTarget != null && group.sharedTarget.m_21224_()) {
            group.sharedTarget = null;
            group.targetFinder = null;
            group.inCombat = false;
        }
        if (group.sharedTarget != null) return;
        // Unlike the attack variant, only remainder 0 passes: with offset 10, a value of 65 gives
        // (65+10)%75 = 0 and goes on, while 66 returns here.
        if ((recruit.f_19797_ + offset) % UPDATE_PERIOD != 0) return;
        UUID leaderId = group.leader;
        if (leaderId == null || leaderId.equals(recruit.m_20148_())) return;

        Entity eLeader = level.m_8791_(leaderId);
        if (!(eLeader instanceof AbstractRecruitEntity leader)) return;

        double dist = recruit.m_20270_(leader);
        if (dist > 4.0) {
            recruit.m_21573_().m_5624_(leader, 1.2D);
        }
    }
}
