/*
 * Clears the mod's in-memory systems whenever a server level unloads, so group data, queued
 * builds, roads, slot queues and cached assessments do not carry over. Only the group manager
 * reset is given the level. Every other reset is a static call with no argument, so unloading any
 * server level, not just the overworld, clears those systems for every level.
 */
package com.example.villagerecruits.events;

import com.example.villagerecruits.assessment.FactionAssessmentManager;
import com.example.villagerecruits.data.VillageCenterOwnershipUpdater;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.npcgroups.VillageRecruitGroupQueue;
import com.example.villagerecruits.structures.BuildStructureScheduler;
import com.example.villagerecruits.structures.RoadPlacer;
import com.example.villagerecruits.structures.RoadScheduler;
import com.example.villagerecruits.structures.RoadTaskAsync;
import com.example.villagerecruits.structures.VillageAutoBuilder;
import com.example.villagerecruits.structures.VillageSlotQueue;
import com.example.villagerecruits.structures.VillageSlots;
import com.example.villagerecruits.structures.VillageSlotsIncremental;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class WorldUnloadHandler {

    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {

        // Unloads of levels that are not ServerLevel instances are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Written to standard output, once for each server level that unloads.
        System.out.println("[VR DEBUG] World unload → reset totale sistemi");

        // 1) NPC Group Manager
        VillageNPCGroupManager.reset(level);

        // 2) Recruit Group Queue
        VillageRecruitGroupQueue.reset();

        // 3) Build Scheduler
        BuildStructureScheduler.reset();

        // 4) Road generator system
        RoadScheduler.reset();
        RoadPlacer.reset();
        RoadTaskAsync.reset();

        // 5) Auto-builder slot system
        VillageAutoBuilder.reset();
        VillageSlots.reset();
        VillageSlotQueue.reset();
        VillageSlotsIncremental.reset();

        // 6) Assessment cache and centre ownership timer
        FactionAssessmentManager.reset();
        VillageCenterOwnershipUpdater.reset();
    }
}
