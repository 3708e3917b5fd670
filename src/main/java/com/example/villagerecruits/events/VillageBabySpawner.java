/*
 * Tops up villager numbers around faction centers with baby villagers, under a tight throttle.
 * Every 6000 ticks it purges empty factions and takes the next faction round-robin, at most one
 * per interval. For each of that faction's centers it counts Villagers and recruits in a box 48
 * blocks out on two axes and 20 on the other; a center under 75 gets a task of five queued. Each
 * tick, one task is polled, one baby spawned, and the task requeued with one fewer.
 */
package com.example.villagerecruits.events;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageBabySpawner {

    private static final int SPAWN_INTERVAL = 6000;
    private static final int MAX_POPULATION = 75;
    private static final int CHECK_RADIUS = 48;

    // Max 1 baby per tick totale sul server
    private static final int MAX_BABIES_PER_TICK = 1;

    private static int tickCounter = 0;

    // Coda globale di spawn da processare un baby per tick
    private static final Queue<SpawnTask> GLOBAL_QUEUE = new ArrayDeque<>();

    /**
     * Immutable; remaining counts the babies still owed including the next one, so a task of 5
     * yields exactly five spawns before it is dropped.
     */
    private static class SpawnTask {
        public final String factionId;
        public final BlockPos center;
        public final int remaining;

        public SpawnTask(String factionId, BlockPos center, int remaining) {
            this.factionId = factionId;
            this.center = center;
            this.remaining = remaining;
        }
    }

    // Limiti di performance
    private static final int MAX_FACTIONS_PER_INTERVAL = 1;  // processa al massimo 1 fazione per intervallo
    // La prossima fazione da processare: a turno, tutte
    private static int factionCursor = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Only this one level is scanned and spawned into; a null level skips the whole tick,
        // queue processing included.
        ServerLevel level = event.getServer().m_129783_();
        if (level == null) return;

        tickCounter++;

        // --------------------------------------------------
        // OGNI 5 MINUTI → CALCOLA LO SPAWN (ma NON spawnare ancora!)
        // --------------------------------------------------
        if (tickCounter >= SPAWN_INTERVAL) {
            tickCounter = 0;

            int factionsProcessed = 0;

            VillageFactionManager.cleanupEmptyFactions(level);

            // An empty list skips the loop, so the modulo below never divides by zero.
            List<VillageFaction> factions = new ArrayList<>(VillageFactionManager.getAllFactions());
            // factionCursor persists between intervals, so each run resumes where the last one
            // stopped.
            int start = factionCursor;

            for (int i = 0; i < factions.size(); i++) {
                VillageFaction faction = factions.get((start + i) % factions.size());

                // Performance guard
                if (factionsProcessed >= MAX_FACTIONS_PER_INTERVAL) break;

                // A centerless faction counts neither toward the limit nor moves the cursor; with
                // three factions, cursor 0 and faction 0 centerless, faction 1 is processed and
                // the cursor becomes 2.
                if (faction.center == null) continue;

                List<BlockPos> centers = VillageFactionManager.getAllCentersOfFaction(faction);

                for (BlockPos center : centers) {

                    AABB box = new AABB(
                            center.m_123341_() - CHECK_RADIUS,
                            center.m_123342_() - 20,
                            center.m_123343_() - CHECK_RADIUS,
                            center.m_123341_() + CHECK_RADIUS,
                            center.m_123342_() + 20,
                            center.m_123343_() + CHECK_RADIUS
                    );

                    int villagers = level.m_45976_(
                            Villager.class,
                            box
                    ).size();

                    int recruits = level.m_45976_(
                            AbstractRecruitEntity.class,
                            box
                    ).size();

                    int total = villagers + recruits;
                    // The cap is checked only at queue time; babies spawned later are not counted,
                    // so a center holding 74 still gets all five.
                    if (total >= MAX_POPULATION) continue;

                    // Qui non si spawna: si accoda nella coda globale
                    // 5 figli alla volta PER CENTRO
                    GLOBAL_QUEUE.add(new SpawnTask(faction.id, center, 5));
                }

                factionsProcessed++;
                // Wrapped by the list size, and start is used modulo size, so a shrunken list
                // still yields a valid index.
                factionCursor = (start + i + 1) % factions.size();
            }
        }

        // --------------------------------------------------
        // OGNI TICK → SPAWN GLOBALE LIMITATO DI #MAX_BABIES
        // --------------------------------------------------
        int babiesSpawned = 0;

        while (!GLOBAL_QUEUE.isEmpty() && babiesSpawned < MAX_BABIES_PER_TICK) {
            SpawnTask task = GLOBAL_QUEUE.poll();
            if (task == null) break;

            spawnOneBaby(level, task.factionId, task.center);
            babiesSpawned++;

            // Se restano altri baby da spawnare di questa fazione, rimettiamoli
            if (task.remaining > 1) {
                // Re-added at the tail: with tasks A and B at 5 each, spawns go A, B, A, B and
                // finish after ten ticks.
                GLOBAL_QUEUE.add(new SpawnTask(task.factionId, task.center, task.remaining - 1));
            }
        }
    }

    private static void spawnOneBaby(ServerLevel level, String factionId, BlockPos center) {
        Villager baby = new Villager(EntityType.f_20492_, level);

        VillagerData data = baby.m_7141_()
                .m_35565_(VillagerProfession.f_35585_)
                .m_35567_(VillagerType.f_35821_);

        baby.m_34375_(data);
        baby.m_146762_(-24000);
        // Placed at the block's horizontal middle and one block above center, using the same
        // coordinate getters as the search box.
        baby.m_7678_(center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360F, 0);

        level.m_7967_(baby);
    }
}
