/*
 * Periodically sweeps each faction's claimed village centres and pulls unowned, ungrouped recruits
 * near each centre into the faction's scoreboard team and village NPCGroup. tick checks the timing
 * on each call: a faction is processed once game time reaches its lastAutoFix plus INTERVAL plus
 * its own autoFixOffset. fixCenter does the work for each centre.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;

public class VillageAutoFixer {
    
    /**
     * Scan box half-width on x and z, and half-height on y, in blocks: the box spans 120 by 6 by
     * 120 around a centre.
     */
    private static final int RADIUS = 60;
    private static final int Y_RANGE = 3;
    private static final int INTERVAL = 600;
    
    public static void tick(ServerLevel level) {
        long now = level.m_46467_();
        
        for (VillageFaction faction : VillageFactionManager.getAllFactions()) {
            
            VillageFactionManager.ensureAutoFixOffset(faction, level);
            
            // TUTTI i centri reali del villaggio
            List<BlockPos> centers = VillageClaimIntegration.getCentersForFaction(level, faction.id);
            if (centers.isEmpty()) continue;
            
            // nextAllowed is computed once before the loop, so when a faction is due every one of
            // its centres is fixed in the same tick, even though the first one updates
            // lastAutoFix. E.g. lastAutoFix 1000 and offset 50 give 1650; at 1650 all centres run,
            // and the next window opens at 2300.
            long nextAllowed = faction.lastAutoFix + INTERVAL + faction.autoFixOffset;
            for (BlockPos center : centers) {
                if (now >= nextAllowed) {
                    faction.lastAutoFix = now;
                    fixCenter(level, faction.id, center);
                }
            }
        }
    }
    
    /**
     * Snaps the given centre to the faction's nearest centre before building the box, and uses
     * getOrCreate for its group.
     */
    private static void fixCenter(ServerLevel level, String factionID, BlockPos center) {
        
        var faction = VillageFactionManager.getFaction(factionID);
        if (faction == null) return;
        
        BlockPos nearestCenter = VillageFactionManager.getNearestCenterOfFaction(level, faction, center);
        if (nearestCenter == null) return;
        
        var group = VillageNPCGroupManager.getOrCreate(level, factionID, nearestCenter);
        if (group == null) return;
        
        AABB box = new AABB(
                nearestCenter.m_123341_() - RADIUS,
                nearestCenter.m_123342_() - Y_RANGE,
                nearestCenter.m_123343_() - RADIUS,
                nearestCenter.m_123341_() + RADIUS,
                nearestCenter.m_123342_() + Y_RANGE,
                nearestCenter.m_123343_() + RADIUS
        );
        
        List<AbstractRecruitEntity> recruits =
                level.m_45976_(AbstractRecruitEntity.class, box);
        
        System.out.println("[VR FIX] Recruit trovati nel villaggio " + factionID + ": " + recruits.size());
        
        for (AbstractRecruitEntity recruit : recruits) {
            
            // Skips recruits that are owned, have an owner UUID, are already in a recruits group,
            // or carry the VR_Attacker flag, so only free village recruits are adopted.
            if (recruit.getIsOwned()) continue;
            if (recruit.getOwnerUUID() != null) continue;
            if (recruit.getGroupUUID().isPresent()) continue;
            if (recruit.getPersistentData().m_128471_("VR_Attacker")) continue;
            
            UUID id = recruit.m_20148_();
            
            // A recruit whose team maps to a known faction through getFaction keeps that team,
            // even one of another faction, but is still added to this group below; otherwise it
            // joins the team looked up under factionID when one exists.
            PlayerTeam currentTeam = level.m_6188_().m_83500_(recruit.m_6302_());
            boolean hasFaction =
                    currentTeam != null &&
                            VillageFactionManager.getFaction(currentTeam.m_5758_()) != null;
            
            if (!hasFaction) {
                PlayerTeam newTeam = level.m_6188_().m_83489_(factionID);
                if (newTeam != null) {
                    level.m_6188_().m_6546_(
                            recruit.m_6302_(),
                            newTeam
                    );
                }
            }
            
            // The contains check avoids calling addMember for recruits already in the group.
            if (!group.members.contains(id)) {
                VillageNPCGroupManager.addMember(level, factionID, nearestCenter, id);
            }
        }
    }
}
