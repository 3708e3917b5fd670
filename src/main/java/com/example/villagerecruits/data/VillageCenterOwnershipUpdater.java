package com.example.villagerecruits.data;

import com.example.villagerecruits.claim.VillageClaimIntegration;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageCenterOwnershipUpdater {
    private static final int UPDATE_INTERVAL = 200;
    private static long lastUpdate = 0;

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (!(event.level instanceof ServerLevel level)) return;
        if (event.phase != TickEvent.Phase.END) return;

        long time = level.m_46467_();
        if (time - lastUpdate < UPDATE_INTERVAL) return;
        lastUpdate = time;

        VillageCenterOwnershipData data = VillageCenterOwnershipData.get(level);

        Map<BlockPos, String> claimCenters = VillageClaimIntegration.getAllCentersWithFactions(level);

        for (var entry : claimCenters.entrySet()) {
            BlockPos center = entry.getKey();
            String faction = entry.getValue();
            String oldFaction = data.getOwner(center);
            if (oldFaction == null || !oldFaction.equals(faction)) {
                data.setOwner(center, faction);
            }
        }

        // Drop saved centers that no longer exist in the claim data
        Set<BlockPos> toRemove = new HashSet<>();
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
