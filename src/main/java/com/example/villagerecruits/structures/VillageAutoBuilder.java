package com.example.villagerecruits.structures;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Costruttore automatico per villaggi.
 * Per ogni fazione con id "village_*" tenta di costruire
 * un edificio ogni 100 tick.
 */
@Mod.EventBusSubscriber(modid = "village_recruits", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VillageAutoBuilder {

    /**
     * One counter shared by all levels, incremented once per server tick.
     */
    private static int tickCounter = 0;

    // Intervallo tra tentativi (~5 secondi)
    private static final int BUILD_INTERVAL = 100;

    private static final boolean DEBUG = false;

    public static void reset() {
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        if (event.side.isClient()) return;
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;

        for (ServerLevel level : event.getServer().m_129785_()) {

            // copia delle fazioni per iterare
            VillageFaction[] factions = VillageFactionManager.getAllFactions().toArray(new VillageFaction[0]);
            if (factions.length == 0) continue;

            // Factions are not filtered by level, so on a matching tick each faction is tried once
            // per level.
            for (VillageFaction faction : factions) {

                // === CONTROLLI VALIDITÀ ===
                if (faction.center == null) continue;

                // Solo le fazioni "village_*" costruiscono automaticamente
                if (!faction.id.startsWith("village_")) continue;

                // Offset casuale assegnato al primo tick
                if (faction.buildOffset == -1) {
                    // -1 marks an unassigned offset; any assigned value must lie in
                    // 0..BUILD_INTERVAL-1 or the check below never matches.
                    faction.buildOffset = level.f_46441_.m_188503_(BUILD_INTERVAL);
                }

                // Distribuzione temporale dei tentativi
                if (tickCounter % BUILD_INTERVAL != faction.buildOffset)
                    continue;

                BlockPos center = faction.center;

                // Genera slot se non esistono
                if (VillageSlots.getSlots(faction.id) == null) {
                    VillageSlots.generateSlots(level, faction.id, center);
                }

                // Trova uno slot libero
                BlockPos freeSlot = VillageSlots.getFreeSlot(faction.id);
                if (freeSlot == null || !level.m_46749_(freeSlot))
                    continue;

                // === PROVA A COSTRUIRE ===
                boolean built = VillageBuildingManager.tryBuildStructure(level, faction.id, freeSlot);

                // The slot is marked used only after a successful build; a failed attempt leaves
                // it free to retry next interval, and save data is touched only on change.
                if (built) {
                    VillageSlots.markUsed(faction.id, freeSlot);
                    VillageSlotsSaveData.get(level).m_77762_();
                }
            }
        }
    }
}
