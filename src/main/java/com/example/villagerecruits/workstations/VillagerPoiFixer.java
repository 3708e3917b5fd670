/*
 * Once per second of game time, finds villagers in each server level that lack the f_26360_
 * memory, erases three other brain memories and calls m_35483_ on them.
 */
package com.example.villagerecruits.workstations;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillagerPoiFixer {

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick instead of at both phases.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        // Ogni 20 tick = ~1 secondo
        if (level.m_46467_() % 20 != 0) return;

        // Villagers are gathered from a box built from the level's m_6857_ result rather than
        // around any entity.
        AABB worldBox = level.m_6857_().m_61946_().m_83215_();

        for (Villager villager : level.m_45976_(Villager.class, worldBox)) {

            if (!villager.m_6274_().m_21874_(MemoryModuleType.f_26360_)) {

                villager.m_6274_().m_21936_(MemoryModuleType.f_26361_);
                villager.m_6274_().m_21936_(MemoryModuleType.f_26371_);
                villager.m_6274_().m_21936_(MemoryModuleType.f_26370_);

                villager.m_35483_(level); // "sveglia" l'AI del villager
            }
        }
    }
}
