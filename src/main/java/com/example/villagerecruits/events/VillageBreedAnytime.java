/*
 * Every 100 server ticks, walks every loaded entity in every server level; for each Villager it
 * erases two MemoryModuleType entries via m_21936_ and sets m_146762_ to 0 whenever m_146764_ is
 * positive.
 */
package com.example.villagerecruits.events;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageBreedAnytime {

    private static final int INTERVAL = 100; // 5 secondi

    private static int counter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // One counter serves all levels, so a pass covers every level together; the 100th
        // END-phase tick triggers it and resets the count.
        counter++;
        if (counter < INTERVAL) return;
        counter = 0;

        for (ServerLevel level : event.getServer().m_129785_()) {

            // Scorriamo SOLO le entità realmente caricate
            for (Entity entity : level.m_142646_().m_142273_()) {

                if (!(entity instanceof Villager villager)) continue;

                // 1) Pulizia memorie del brain
                villager.m_6274_().m_21936_(MemoryModuleType.f_26328_);
                villager.m_6274_().m_21936_(MemoryModuleType.f_26329_);

                // 2) Reset cooldown breeding (solo se > 0)
                if (villager.m_146764_() > 0) {
                    villager.m_146762_(0);
                }
            }
        }
    }
}
