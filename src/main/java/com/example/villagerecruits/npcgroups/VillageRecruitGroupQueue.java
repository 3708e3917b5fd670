/*
 * Re-homes unowned recruits into the group of their faction's nearest village center at a
 * throttled rate. enqueue adds each UUID once, and process acts on every fifth call, taking 1, 2
 * or 4 UUIDs depending on backlog. Each handled recruit is removed from all groups, added to its
 * nearest center's group, the leader is checked and the recruit is passed to
 * VillageRecruitGroupSanity. The queue and counter are static and shared by every level that calls
 * process.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class VillageRecruitGroupQueue {

    private static final Queue<UUID> QUEUE = new ArrayDeque<>();
    private static int tickCounter = 0;

    private static final boolean DEBUG = false;

    public static void reset() {
        QUEUE.clear();
        tickCounter = 0;
    }

    public static void enqueue(UUID recruit) {
        // contains scans the whole deque, so with 400 waiting each enqueue checks up to 400
        // entries.
        if (!QUEUE.contains(recruit)) QUEUE.add(recruit);
    }

    public static void process(ServerLevel level) {

        if (level.m_5776_()) return;
        if (level.m_7654_() == null || level.m_7654_().m_129918_()) {
            reset(); // Nuke queue on shutdown
            return;
        }

        // If process runs for several levels, they all advance this one counter.
        tickCounter++;
        if (tickCounter < 5) return;
        tickCounter = 0;

        int size = QUEUE.size();
        if (size == 0) return;

        // Adaptive rate
        int recruitsPerTick = 1;
        // Example: 150 queued gives 2 per run, 500 gives 4, and exactly 100 still gives 1.
        if (size > 400) recruitsPerTick = 4;
        else if (size > 100) recruitsPerTick = 2;

        for (int i = 0; i < recruitsPerTick; i++) {

            UUID id = QUEUE.poll();
            if (id == null) break;

            Entity entity = level.m_8791_(id);
            // UUIDs with no recruit in this level are polled and dropped, not queued again.
            if (!(entity instanceof AbstractRecruitEntity recruit)) continue;

            // Skip unloaded or player-owned recruits
            if (!level.m_46749_(recruit.m_20183_())) continue;
            if (recruit.getIsOwned() || recruit.getOwnerUUID() != null || recruit.getGroupUUID().isPresent())
                continue;

            // The faction comes from the VillageFactionID tag that transferCenterGroup writes.
            String factionID = recruit.getPersistentData().m_128461_("VillageFactionID");
            if (factionID == null || factionID.isEmpty()) continue;

            VillageFaction faction = VillageFactionManager.getFaction(factionID);
            if (faction == null) continue;

            BlockPos nearestCenter =
                    VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
            if (nearestCenter == null) continue;

            // Remove from old groups
            for (Map.Entry<String, VillageNPCGroupManager.NPCGroup> entry : VillageNPCGroupManager.getAllGroups(level).entrySet()) {
                VillageNPCGroupManager.NPCGroup group = entry.getValue();
                if (group.members.remove(recruit.m_20148_())) {
                    if (group.leader != null && group.leader.equals(recruit.m_20148_()))
                        group.leader = null;
                }
            }

            // Rebuild in proper village group
            VillageNPCGroupManager.NPCGroup group =
                    VillageNPCGroupManager.getOrCreate(level, factionID, nearestCenter);

            group.members.add(recruit.m_20148_());
            VillageNPCGroupManager.ensureLeader(level, group);

            VillageRecruitGroupSanity.onRecruitTick(level, recruit);
        }
    }
}
