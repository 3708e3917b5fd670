/*
 * At the end of each server level tick, at most once every 200 game ticks per dimension, this
 * copies the center-to-faction map from VillageClaimIntegration into that level's
 * VillageCenterOwnershipData. New or changed owners go through setOwner. Saved centers that are
 * missing from the claim map are removed afterwards. lastUpdate is static state shared by all
 * levels and keyed by dimension. reset empties it, so each level is measured against 0 again.
 */
package com.example.villagerecruits.data;

import com.example.villagerecruits.claim.VillageClaimIntegration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageCenterOwnershipUpdater {
    private static final int UPDATE_INTERVAL = 200;
    private static final Map<ResourceKey<Level>, Long> lastUpdate = new HashMap<>();

    public static void reset() {
        lastUpdate.clear();
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (!(event.level instanceof ServerLevel level)) return;
        if (event.phase != TickEvent.Phase.END) return;

        long time = level.m_46467_();
        // Example: a last run at 1000 and a time of 1150 give 150, which is below 200, so the tick
        // is skipped; at 1200 the sync runs. A dimension with no entry compares against 0, so its
        // first sync waits until game time reaches 200.
        if (time - lastUpdate.getOrDefault(level.m_46472_(), 0L) < UPDATE_INTERVAL) return;
        lastUpdate.put(level.m_46472_(), time);

        VillageCenterOwnershipData data = VillageCenterOwnershipData.get(level);

        Map<BlockPos, String> claimCenters = VillageClaimIntegration.getAllCentersWithFactions(level);

        for (var entry : claimCenters.entrySet()) {
            BlockPos center = entry.getKey();
            String faction = entry.getValue();
            String oldFaction = data.getOwner(center);
            // Writes only when the owner differs, so an unchanged claim map does not flag the data
            // for saving on every interval.
            if (oldFaction == null || !oldFaction.equals(faction)) {
                data.setOwner(center, faction);
            }
        }

        // Drop saved centers that no longer exist in the claim data
        Set<BlockPos> toRemove = new HashSet<>();
        // Removal happens in a second loop, because removing from the HashMap while iterating its
        // key set would throw ConcurrentModificationException.
        for (BlockPos savedCenter : data.getAll().keySet()) {
            if (!claimCenters.containsKey(savedCenter)) {
                toRemove.add(savedCenter);
            }
        }
        for (BlockPos remove : toRemove) {
            data.centerOwners.remove(remove);
            data.m_77762_();
        }
    }
}
