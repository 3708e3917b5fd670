package com.example.villagerecruits.structures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Piano di costruzione di una strada.
 */
public class RoadPlan {

    /** Livello del server su cui operare */
    public final ServerLevel level;

    /**
     * Blocchi solidi da distruggere prima di costruire
     */
    public final List<BlockPos> flattenBlocks = new ArrayList<>();

    /**
     * Blocchi aria da riempire
     */
    public final List<BlockPos> fillBlocks = new ArrayList<>();
    /**
     * All lists start empty; only the references are final, so the contents stay mutable for
     * whoever fills the plan.
     */
    public final List<BlockPos> clearBlocks = new ArrayList<>();
    public final List<BlockPos> roadBlocks = new ArrayList<>();
    public final List<BlockPos> grassBlocks = new ArrayList<>();

    /**
     * Level must be non-null: RoadScheduler.enqueue drops plans whose level is null.
     */
    public RoadPlan(ServerLevel level) {
        this.level = level;
    }
}
