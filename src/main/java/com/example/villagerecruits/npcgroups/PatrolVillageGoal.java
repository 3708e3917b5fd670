/*
 * Wanders the recruit around its village group's patrolCenter while the group has no sharedTarget,
 * holding the MOVE flag. The group is looked up near the faction centre closest to the recruit and
 * cached per goal instance, and a random pause separates move orders.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Patrol NON in combat: se il gruppo ha un sharedTarget, qui non fa nulla.
 */
public class PatrolVillageGoal extends Goal {
    
    private final AbstractRecruitEntity recruit;
    private final String factionID;
    private int cooldown = 0;
    // --- PERF CACHE ---
    private static final long RESOLVE_PERIOD = 20L; // 1s
    /**
     * Last resolved group, possibly null; returned unchanged until game time reaches
     * nextResolveGameTime.
     */
    private VillageNPCGroupManager.NPCGroup cachedGroup;
    private long nextResolveGameTime = 0L;
    
    public PatrolVillageGoal(AbstractRecruitEntity recruit, String factionID) {
        this.recruit = recruit;
        this.factionID = factionID;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }
    
    /**
     * Re-resolves at most every RESOLVE_PERIOD ticks: a resolve at 100 serves calls at 101 to 119
     * from the cache and refreshes at 120. Failed lookups are cached too, and findVillageGroupNear
     * is used with a 64-block radius instead of getOrCreate.
     */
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
    
    /**
     * Usable only while a group resolves and has no shared target, so any group combat stops the
     * patrol.
     */
    @Override
    public boolean m_8036_() {
        ServerLevel level = (ServerLevel)recruit.m_9236_();
        VillageNPCGroupManager.NPCGroup group = getCorrectGroup(level);
        if (group == null) return false;
        return group.sharedTarget == null;
    }
    
    @Override
    public void m_8037_() {
        ServerLevel level = (ServerLevel)recruit.m_9236_();
        VillageNPCGroupManager.NPCGroup group = getCorrectGroup(level);
        if (group == null) return;
        
        // Se c’è combat, non muoverti.
        if (group.sharedTarget != null) return;
        
        // The per-instance cooldown counts calls: the first call moves at once, after which a new
        // pause of 20 plus a random draw bounded by 40 must pass.
        if (cooldown > 0) { cooldown--; return; }
        cooldown = 20 + recruit.m_217043_().m_188503_(40);
        
        BlockPos center = group.patrolCenter;
        if (center == null) return;
        
        // Offsets x and z by a random draw bounded by 56 minus 28, keeping the centre's y, and
        // passes 1.10 as the navigation speed argument.
        int radius = 28;
        BlockPos target = center.m_7918_(
                recruit.m_217043_().m_188503_(radius * 2) - radius,
                0,
                recruit.m_217043_().m_188503_(radius * 2) - radius
        );
        
        recruit.m_21573_().m_26519_(target.m_123341_(), target.m_123342_(), target.m_123343_(), 1.10);
    }
}
