/*
 * Runs queued BuildPlans a few at a time from the server tick. enqueue wraps each plan, with a
 * priority and a creation time, in a shared static priority queue. On the END phase only,
 * onServerTick waits while RoadScheduler has pending work or RoadPlacer is busy. It then counts up
 * to TICKS_PER_STRUCTURE, polls up to MAX_STRUCTURES_PER_BATCH plans and hands each one to
 * VanillaStructurePlacer.placeTemplate. The queue and the counter are shared by every level, and
 * reset empties both.
 */
package com.example.villagerecruits.structures;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class BuildStructureScheduler {

    /* ============================================================
       CONFIG
       ============================================================ */

    private static final int TICKS_PER_STRUCTURE = 20;
    /**
     * Together with TICKS_PER_STRUCTURE, this caps placement at 3 plans per 20 counted ticks.
     * Ticks spent waiting on roads, or with an empty queue, are not counted.
     */
    private static final int MAX_STRUCTURES_PER_BATCH = 3;

    private static final boolean DEBUG = false;

    /* ============================================================
       PRIORITY SYSTEM
       ============================================================ */

    public enum Priority {
        /**
         * The queue compares priorities by declaration order, reversed, so HIGH is polled before
         * NORMAL and NORMAL before LOW. Reordering these constants changes the build order.
         */
        LOW,
        NORMAL,
        HIGH
    }

    /**
     * createdAt breaks ties within one priority, so equal-priority plans come out oldest first. id
     * is set but is not read in this class.
     */
    public static class ScheduledBuild {
        public final VanillaStructurePlacer.BuildPlan plan;
        public final Priority priority;
        public final long createdAt;
        public final UUID id;

        public ScheduledBuild(VanillaStructurePlacer.BuildPlan plan, Priority priority) {
            this.plan = plan;
            this.priority = priority;
            this.createdAt = System.currentTimeMillis();
            this.id = UUID.randomUUID();
        }
    }

    /* ============================================================
       QUEUE
       ============================================================ */

    private static final Queue<ScheduledBuild> STRUCTURE_QUEUE = new PriorityQueue<>(
            Comparator
                    .comparing((ScheduledBuild s) -> s.priority)
                    .reversed()
                    .thenComparingLong(s -> s.createdAt)
    );

    private static int tickCounter = 0;

    /* ============================================================
       PUBLIC API
       ============================================================ */

    public static void enqueue(VanillaStructurePlacer.BuildPlan plan) {
        enqueue(plan, Priority.NORMAL);
    }

    public static void enqueue(VanillaStructurePlacer.BuildPlan plan, Priority priority) {
        // A null plan, or one without a level, is dropped silently, so every queued entry has a
        // level when it is polled.
        if (plan == null || plan.level == null) {
            return;
        }

        STRUCTURE_QUEUE.add(new ScheduledBuild(plan, priority));
    }

    public static void reset() {
        STRUCTURE_QUEUE.clear();
        tickCounter = 0;
    }

    /* ============================================================
       SERVER TICK
       ============================================================ */

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        // Solo server-side
        if (event.side.isClient()) return;
        // Forge fires this event in both the START and END phases. Keeping only END makes the
        // counter advance once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Nulla da fare
        if (STRUCTURE_QUEUE.isEmpty()) return;

        /* ------------------------------------------------------------
           WAIT FOR ROAD PIPELINE
           ------------------------------------------------------------ */

        if (RoadScheduler.hasPending() || RoadPlacer.isBusy()) {
            return;
        }

        /* ------------------------------------------------------------
           THROTTLE
           ------------------------------------------------------------ */

        tickCounter++;
        if (tickCounter < TICKS_PER_STRUCTURE) return;
        // The counter resets only when a batch runs, so a batch fires on every 20th tick that gets
        // past the road check.
        tickCounter = 0;

        /* ------------------------------------------------------------
           BUILD LOOP
           ------------------------------------------------------------ */

        int processed = 0;

        while (processed < MAX_STRUCTURES_PER_BATCH && !STRUCTURE_QUEUE.isEmpty()) {

            ScheduledBuild scheduled = STRUCTURE_QUEUE.poll();
            if (scheduled == null) break;

            VanillaStructurePlacer.BuildPlan plan = scheduled.plan;
            ServerLevel level = plan.level;

            // Piano scartato se il livello non è valido o il server si sta fermando
            if (level == null || level.m_7654_() == null || level.m_7654_().m_129918_()) {
                // A skipped plan does not count toward processed, so the loop can go on to further
                // plans in the same batch.
                continue;
            }

            // A failing placement is logged and still counted as processed, and the plan is not
            // requeued. Catching here keeps one bad plan from ending the batch or escaping the
            // tick handler.
            try {
                VanillaStructurePlacer.placeTemplate(level, plan);
            } catch (Exception e) {
                System.err.println("[VR STRUCT] ERRORE durante il piazzamento struttura: " +
                        plan.chosen + " at " + plan.origin + " \u2192 " + e.getMessage());
                e.printStackTrace();
            }

            processed++;
        }
    }
}
