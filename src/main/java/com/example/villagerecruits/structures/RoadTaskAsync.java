package com.example.villagerecruits.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Genera il piano della strada e lo invia
 * alla coda RoadScheduler.
 */
public class RoadTaskAsync {

    private static final boolean DEBUG = false;

    /**
     * Center must be non-null. Does nothing when the level or its m_7654_() is null, when
     * m_129918_() is true, or when RoadGenerator returns null; otherwise queues at NORMAL
     * priority.
     */
    public static void enqueueRoad(ServerLevel level, BlockPos center) {
        if (level == null || level.m_7654_() == null)
            return;

        if (level.m_7654_().m_129918_())
            return;

        // posizione iniziale della strada (sotto il centro del villaggio)
        BlockPos start = center.m_6625_(2);

        // calcola piano strada
        RoadPlan plan = RoadGenerator.generate(level, start);

        if (plan == null) {
            if (DEBUG) System.out.println("[VR ROADS] Nessun piano strada generato.");
            return;
        }

        if (DEBUG)
            System.out.println("[VR ROADS] Piano strada creato \u2192 invio a RoadScheduler");

        // accoda la costruzione
        RoadScheduler.enqueue(plan);
    }

    /**
     * This class holds no mutable state; DEBUG is a constant.
     */
    public static void reset() {
        // nessuno stato da azzerare
    }
}
