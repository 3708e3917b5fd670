/*
 * Keeps road plans in a static priority queue and builds them in small batches from the server
 * tick. enqueue wraps each plan in a ScheduledRoad stamped with its priority and creation time.
 * onServerTick counts END-phase ticks and, every TICKS_PER_ROAD ticks, polls up to
 * MAX_ROADS_PER_BATCH entries and passes each plan to RoadPlacer.start. An entry leaves the queue
 * when it is polled, whether it is built, skipped or fails, so nothing is retried. reset empties
 * the queue and restarts the tick count.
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
public class RoadScheduler {

    // ============================================================
    // CONFIG
    // ============================================================
    private static final int TICKS_PER_ROAD = 20;          // tick tra un batch e il successivo
    /**
     * Caps how many plans reach RoadPlacer.start in one batch; plans skipped for a missing or
     * stopping level do not count toward this cap.
     */
    private static final int MAX_ROADS_PER_BATCH = 2;      // lavoro dosato
    private static final boolean DEBUG = false;

    /**
     * Priorità strade
     */
    public enum Priority {
        /**
         * Declaration order matters: the queue compares priorities by enum order and reverses it,
         * so HIGH is polled before NORMAL, and NORMAL before LOW.
         */
        LOW,
        NORMAL,
        HIGH
    }

    // ============================================================
    // SCHEDULED ROAD
    // ============================================================
    public static class ScheduledRoad {
        public final RoadPlan plan;
        public final Priority priority;
        public final long createdAt;
        public final UUID id;

        public ScheduledRoad(RoadPlan plan, Priority priority) {
            this.plan = plan;
            this.priority = priority;
            // Wall-clock milliseconds used as the second sort key, so among equal priorities the
            // earlier-created road is polled first; two roads created in the same millisecond have
            // no defined order between them.
            this.createdAt = System.currentTimeMillis();
            this.id = UUID.randomUUID();
        }
    }

    // ============================================================
    // PRIORITY QUEUE (strade più importanti prima, poi le più vecchie)
    // ============================================================
    private static final Queue<ScheduledRoad> QUEUE =
            new PriorityQueue<>(Comparator
                    .comparing((ScheduledRoad s) -> s.priority).reversed()
                    .thenComparingLong(s -> s.createdAt)
            );

    /**
     * Counts END-phase ticks since the last batch; shared by every call to onServerTick and zeroed
     * by reset.
     */
    private static int tickCounter = 0;

    // ============================================================
    // API DI ACCESSO
    // ============================================================

    /** Priorità NORMAL */
    public static void enqueue(RoadPlan plan) {
        enqueue(plan, Priority.NORMAL);
    }

    /** Aggiunge con priorità personalizzata */
    public static void enqueue(RoadPlan plan, Priority priority) {
        // Invalid plans are dropped here, before any ScheduledRoad is created, so the queue only
        // ever holds plans that had a level when added.
        if (plan == null || plan.level == null) {
            if (DEBUG) System.out.println("[VR ROADS] Tentativo di enqueue strada invalida");
            return;
        }

        QUEUE.add(new ScheduledRoad(plan, priority));

        if (DEBUG)
            System.out.println("[VR ROADS] Strada aggiunta \u2192 " + plan + " | priorit\u00e0 = " + priority);
    }

    public static boolean hasPending() {
        return !QUEUE.isEmpty();
    }

    public static void reset() {
        QUEUE.clear();
        tickCounter = 0;
    }

    // ============================================================
    // TICK HANDLER → esecuzione periodica delle strade
    // ============================================================
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        if (event.side.isClient()) return;
        // Only the END phase counts, so tickCounter advances once per server tick rather than once
        // per phase.
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;

        // With TICKS_PER_ROAD at 20, calls 1 to 19 return here and the 20th resets the counter and
        // runs a batch, giving one batch every 20 ticks.
        if (tickCounter < TICKS_PER_ROAD)
            return;

        tickCounter = 0;

        if (QUEUE.isEmpty())
            return;

        int processed = 0;

        while (processed < MAX_ROADS_PER_BATCH && !QUEUE.isEmpty()) {

            ScheduledRoad scheduled = QUEUE.poll();
            if (scheduled == null) break;

            RoadPlan plan = scheduled.plan;
            ServerLevel level = plan.level;

            if (level == null || level.m_7654_() == null) {
                if (DEBUG) System.out.println("[VR ROADS] Livello nullo \u2192 skip");
                // The skipped plan has already been polled, so it is dropped; because processed is
                // not incremented, the loop goes on to the next entry in the same batch.
                continue;
            }

            if (level.m_7654_().m_129918_()) {
                if (DEBUG) {
                    System.out.println(
                            "[VR ROADS] Piazzamento strada saltato"
                    );
                }
                continue;
            }

            // A failure in RoadPlacer.start is logged and still counts toward the batch; the plan
            // is not put back in the queue.
            try {
                if (DEBUG) {
                    System.out.println(
                            "[VR ROADS] Posa strada \u2192 " +
                                    plan + " | priorit\u00e0 = " + scheduled.priority
                    );
                }

                RoadPlacer.start(plan);

            } catch (Exception ex) {
                System.err.println(
                        "[VR ROADS] ERRORE durante il piazzamento strada: " +
                                plan + " \u2192 " + ex.getMessage()
                );
                ex.printStackTrace();
            }

            processed++;
        }
    }
}
