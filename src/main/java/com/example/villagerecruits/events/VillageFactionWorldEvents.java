/*
 * On every server-side level load, fetches that level's VillageFactionSaveData and prints a debug
 * line naming the level; client levels fail the instanceof check and are skipped.
 */
package com.example.villagerecruits.events;

import com.example.villagerecruits.data.VillageFactionSaveData;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageFactionWorldEvents {

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Called for its side effect; the returned object is discarded.
            VillageFactionSaveData.get(level); // carica tutte le fazioni
            System.out.println("[VR DEBUG] VillageFactionSaveData CARICATO per il mondo: " + level.m_46472_().m_135782_());
        }
    }
}
