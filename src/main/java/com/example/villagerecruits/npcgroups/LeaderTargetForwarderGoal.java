/*
 * A target goal that copies the recruit's current target into the NPCGroup of the faction centre
 * nearest to it, records this recruit as targetFinder and sets inCombat. It clears those three
 * fields once the target is gone, but only if this recruit was the finder. Targets are filtered by
 * faction and team before publishing, and both overridden methods cast the level to ServerLevel,
 * so the goal has to run on the server side.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

/**
 * Scrive il nemico trovato dal recruit nel sharedTarget del gruppo.
 */
public class LeaderTargetForwarderGoal extends TargetGoal {
    
    private final AbstractRecruitEntity recruit;
    private final String factionID;
    
    public LeaderTargetForwarderGoal(AbstractRecruitEntity recruit, String factionID) {
        super(recruit, false);
        this.recruit   = recruit;
        this.factionID = factionID;
    }
    
    /**
     * Resolves the group afresh on every call: the faction by id, then the faction centre nearest
     * the recruit's block position, then getOrCreate for that centre; returns null when either
     * lookup fails.
     */
    private VillageNPCGroupManager.NPCGroup getCorrectGroup(ServerLevel level) {
        VillageFaction faction = VillageFactionManager.getFaction(factionID);
        if (faction == null) return null;
        
        BlockPos nearestCenter = VillageFactionManager.getNearestCenterOfFaction(
                level, faction, recruit.m_20183_());
        if (nearestCenter == null) return null;
        
        return VillageNPCGroupManager.getOrCreate(level, factionID, nearestCenter);
    }
    
    /**
     * Returns true while the target exists and m_21224_ is false; otherwise it releases the shared
     * target as a side effect, leaving a target found by another recruit untouched, and returns
     * false.
     */
    @Override
    public boolean m_8036_() {
        // Continua ad essere usato finché il target è vivo
        LivingEntity target = this.recruit.m_5448_();
        if (target != null && !target.m_21224_()) {
            return true;
        }
        // Quando il target muore/sparisce → pulisci sharedTarget (solo quello trovato da questo recruit)
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        VillageNPCGroupManager.NPCGroup group = getCorrectGroup(level);
        if (group != null && recruit.m_20148_().equals(group.targetFinder)) {
            group.sharedTarget  = null;
            group.targetFinder  = null;
            group.inCombat      = false;
        }
        return false;
    }
    
    /**
     * Decides in order: a recruit with no faction of its own never sees an enemy, and the same
     * m_5647_ team is never an enemy; a target recruit with a faction is an enemy exactly when the
     * factions differ, e.g. A versus B is true and A versus A is false; any other target is an
     * enemy unless the m_21609_ check on its type returns true, and an exception counts as enemy.
     */
    private boolean isEnemy(LivingEntity target) {
        String sourceFaction = recruit.getPersistentData().m_128461_("VillageFactionID");
        if (sourceFaction == null || sourceFaction.isEmpty()) return false;
        
        if (recruit.m_5647_() != null && target.m_5647_() != null)
            if (recruit.m_5647_() == target.m_5647_()) return false;
        
        if (target instanceof AbstractRecruitEntity targetRecruit) {
            String targetFaction = targetRecruit.getPersistentData().m_128461_("VillageFactionID");
            if (targetFaction != null && !targetFaction.isEmpty())
                return !Objects.equals(sourceFaction, targetFaction);
        }
        
        try {
            if (!(target.m_6095_().m_20674_().m_21609_())) return true;
        } catch (Throwable ignored) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Publishing is skipped when the target fails isEnemy or no group resolves. The movement
     * setters run only after the group write succeeded, so a recruit without a group keeps its own
     * settings.
     */
    @Override
    public void m_8056_() {
        LivingEntity target = this.recruit.m_5448_();
        if (target == null || target.m_21224_()) return;
        if (!isEnemy(target)) return;
        
        ServerLevel level = (ServerLevel) this.recruit.m_9236_();
        VillageNPCGroupManager.NPCGroup group = getCorrectGroup(level);
        if (group == null) return;
        
        group.sharedTarget = target;
        group.targetFinder = recruit.m_20148_();
        group.inCombat     = true;
        
        // Disattiva il movimento custom del recruit
        this.recruit.setShouldFollow(false);
        this.recruit.setShouldHoldPos(false);
        this.recruit.setShouldMovePos(false);
        this.recruit.setShouldProtect(false);
        this.recruit.setIsFollowing(false);
        
        this.recruit.setFollowState(0);
    }
    
}
