/*
 * Deletes factions that have neither a center nor any recruit, on a period of 6000 ticks plus a
 * random offset chosen on the first tick. On each run, every server level gets its own pass over a
 * snapshot of the faction list taken under FACTION_LOCK. Each removal is also made under that
 * lock, followed by m_77762_ on that level's save data.
 */
package com.example.villagerecruits.events;

import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageFactionCleanupMissingCenters {

    private static int tickCounter = 0;

    // ⏱ offset calcolato una sola volta
    private static int cleanupOffset = -1;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Calcola offset al primo tick
        if (cleanupOffset == -1) {
            ServerLevel overworld = event.getServer().m_129783_();
            cleanupOffset = 50 + overworld.f_46441_.m_188503_(150); // 50–199 tick
            System.out.println("[VR CLEANUP] Offset cleanup = " + cleanupOffset);
        }

        tickCounter++;

        // Esegui ogni 5 minuti + offset
        if (tickCounter < 6000 + cleanupOffset) return;
        // Reached 6000 plus offset ticks after start and after each run; an offset of 120 puts
        // runs 6120 ticks apart.
        tickCounter = 0;

        for (ServerLevel level : event.getServer().m_129785_()) {

            // Lista fazioni isolata
            List<VillageFaction> factionsCopy;
            synchronized (VillageFactionManager.FACTION_LOCK) {
                // Iterating a copy lets the removals below change the shared collection without
                // disturbing this loop.
                factionsCopy = new ArrayList<>(VillageFactionManager.getAllFactions());
            }

            for (VillageFaction faction : factionsCopy) {

                boolean noCenter = (faction.center == null);
                boolean noRecruits = faction.recruits.isEmpty();

                if (noCenter && noRecruits) {

                    System.out.println("[VR CLEANUP] Eliminazione fazione senza centro e senza recruit: " + faction.id);

                    // Rimuovi tutto in modo sicuro
                    synchronized (VillageFactionManager.FACTION_LOCK) {
                        // The entry is removed by faction.id, the same id logged above.
                        VillageFactionManager.getFactions().remove(faction.id);
                        VillageFactionSaveData.get(level).m_77762_();
                    }
                }
            }
        }
    }
}
