/*
 * Executes RoadPlans in the world over several server ticks. start appends a plan and sets active.
 * On each END-phase tick with the queues empty, loadNextPlan copies the next plan's five position
 * lists into the queues. Work then runs in a fixed stage order (flatten, fill, clear, road, grass)
 * that shares OPS_PER_TICK, and a stage that exhausts the budget ends the tick. All state is
 * static, so one plan is worked at a time across all levels, and isBusy lets
 * BuildStructureScheduler wait until everything has drained.
 */
package com.example.villagerecruits.structures;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class RoadPlacer {

    /**
     * Flatten, road and grass count one per position, while fillDown and clearAbove report their
     * own counts. The limit is checked only between calls, so a tick can end slightly over it: for
     * example, 7990 plus one clearAbove of 47 gives 8037.
     */
    private static final int OPS_PER_TICK = 8000;
    private static final int CLEAR_HEIGHT_ABOVE = 48;

    /**
     * The level of the plan being worked. The helpers read it without a null check, so they run
     * only after loadNextPlan has set it. It is null between plans.
     */
    private static ServerLevel level;

    private static final Queue<BlockPos> flattenQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> fillQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> clearQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> roadQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> grassQueue = new ArrayDeque<>();

    // Lista di piani strada in attesa di essere costruiti
    private static final ArrayDeque<RoadPlan> pendingPlans = new ArrayDeque<>();

    private static boolean active = false;

    /** Accoda un piano strada da costruire nei tick successivi */
    public static void start(RoadPlan plan) {
        // A plan without a level is dropped. A queued plan starts on the next END tick that finds
        // the queues empty.
        if (plan == null || plan.level == null) return;
        pendingPlans.add(plan);
        active = true;
    }

    /** Inizializza le code con il prossimo piano disponibile */
    private static boolean loadNextPlan() {
        RoadPlan plan = pendingPlans.poll();
        if (plan == null) return false;

        level = plan.level;

        flattenQueue.clear();
        fillQueue.clear();
        clearQueue.clear();
        roadQueue.clear();
        grassQueue.clear();

        flattenQueue.addAll(plan.flattenBlocks);
        fillQueue.addAll(plan.fillBlocks);
        clearQueue.addAll(plan.clearBlocks);
        roadQueue.addAll(plan.roadBlocks);
        grassQueue.addAll(plan.grassBlocks);

        return true;
    }

    private static boolean workEmpty() {
        return flattenQueue.isEmpty()
                && fillQueue.isEmpty()
                && clearQueue.isEmpty()
                && roadQueue.isEmpty()
                && grassQueue.isEmpty();
    }

    public static boolean isBusy() {
        return active || !workEmpty() || !pendingPlans.isEmpty();
    }

    public static void reset() {
        active = false;
        level = null;

        flattenQueue.clear();
        fillQueue.clear();
        clearQueue.clear();
        roadQueue.clear();
        grassQueue.clear();

        pendingPlans.clear();
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (!active) return;

        // ✅ Solo server-side (se esegui una build integrata client+server)
        if (event.side.isClient()) return;
        if (event.phase != TickEvent.Phase.END) return;

        // Se non c'è nulla da fare, valuta se caricare un piano o disattivarsi
        if (workEmpty() && !loadNextPlan()) {
            // The queues are empty and no plan is pending, so the placer goes idle. loadNextPlan
            // is called only when the queues are empty, so one plan's positions are never mixed
            // with the next.
            active = false;
            level = null;
            return;
        }

        // ✅ Se il server si sta fermando, resetta
        if (level == null || level.m_7654_() == null || level.m_7654_().m_129918_()) {
            // reset clears all state, so stopping the server discards the current work and every
            // pending plan.
            reset();
            return;
        }

        int ops = 0;

        // -------------------------------------------------------------
        // 1️⃣ FLATTEN (BIOME AWARE + FISICA)
        // -------------------------------------------------------------
        while (!flattenQueue.isEmpty() && ops < OPS_PER_TICK) {
            BlockPos pos = flattenQueue.poll();
            Block block = getTerrainBlockForBiome(pos);
            level.m_7731_(pos, block.m_49966_(), 3);
            ops++;
        }
        // Returning as soon as the budget runs out means each stage starts only after every
        // earlier queue of the plan is empty. All flattening precedes any fill, fills precede
        // clears, and road and grass blocks are written last, over the flattened positions.
        if (ops >= OPS_PER_TICK) return;

        // -------------------------------------------------------------
        // 2️⃣ COLLINA / RIEMPIMENTO DAL BASSO (FISICA IMPORTANTISSIMA)
        // -------------------------------------------------------------
        while (!fillQueue.isEmpty() && ops < OPS_PER_TICK) {
            BlockPos pos = fillQueue.poll();
            ops += fillDown(pos);
        }
        if (ops >= OPS_PER_TICK) return;

        // -------------------------------------------------------------
        // 3️⃣ CLEAR VERTICALE
        // -------------------------------------------------------------
        while (!clearQueue.isEmpty() && ops < OPS_PER_TICK) {
            BlockPos pos = clearQueue.poll();
            ops += clearAbove(pos);
        }
        if (ops >= OPS_PER_TICK) return;

        // -------------------------------------------------------------
        // 4️⃣ STRADE
        // -------------------------------------------------------------
        while (!roadQueue.isEmpty() && ops < OPS_PER_TICK) {
            BlockPos pos = roadQueue.poll();
            level.m_7731_(pos, Blocks.f_152481_.m_49966_(), 3);
            ops++;
        }
        if (ops >= OPS_PER_TICK) return;

        // -------------------------------------------------------------
        // 5️⃣ QUADRANTI: terra -> erba, altrimenti terreno del bioma
        // -------------------------------------------------------------
        while (!grassQueue.isEmpty() && ops < OPS_PER_TICK) {
            BlockPos pos = grassQueue.poll();
            Block terrain = getTerrainBlockForBiome(pos);

            // Blocks.f_50493_ is swapped for Blocks.f_50440_; any other block from
            // getTerrainBlockForBiome is placed as it is.
            if (terrain == Blocks.f_50493_) {
                level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 3);
            } else {
                level.m_7731_(pos, terrain.m_49966_(), 3);
            }
            ops++;
        }

        // Se abbiamo finito tutti i blocchi e non ci sono piani pendenti
        if (workEmpty() && pendingPlans.isEmpty()) {
            reset();
        }
    }

    /**
     * Two biome keys map to their own blocks, and every other biome gets Blocks.f_50493_.
     */
    private static Block getTerrainBlockForBiome(BlockPos pos) {
        Holder<Biome> biomeHolder = level.m_204166_(pos);

        if (biomeHolder.m_203565_(Biomes.f_48203_)) return Blocks.f_49992_;
        if (biomeHolder.m_203565_(Biomes.f_48159_)) return Blocks.f_50394_;

        return Blocks.f_50493_;
    }

    /**
     * Works downward from one below pos. Each block that passes m_60795_, m_247087_ or
     * RoadSoftTag.isSoft is replaced with the biome block, and the walk stops at the first block
     * that passes none of them. The loop needs y above m_141937_, so that height itself is never
     * filled. Example: with pos at y 70, qualifying blocks at 69, 68 and 67 and a failing one at
     * 66, it fills three and returns 3. With nothing to fill it returns 1, so the call still uses
     * budget.
     */
    private static int fillDown(BlockPos pos) {
        Block terrain = getTerrainBlockForBiome(pos);
        BlockState terrainState = terrain.m_49966_();

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(
                pos.m_123341_(),
                pos.m_123342_() - 1,
                pos.m_123343_()
        );

        int minY = level.m_141937_();
        int ops = 0;

        // Riempie sotto finché c'è aria / liquido / morbido
        while (cursor.m_123342_() > minY) {

            BlockState state = level.m_8055_(cursor);
            Block block = state.m_60734_();

            if (!state.m_60795_() && !state.m_247087_() && !RoadSoftTag.isSoft(block)) {
                break;
            }

            level.m_7731_(cursor, terrainState, 3);
            ops++;
            cursor.m_122184_(0, -1, 0);
        }

        return ops == 0 ? 1 : ops;
    }

    /**
     * Scans up to 47 levels upward from one above pos, fewer near the level's m_151558_ value, and
     * replaces only RoadNaturalTag members with Blocks.f_50016_. The count covers every level
     * scanned, not just those replaced.
     */
    private static int clearAbove(BlockPos pos) {
        int maxY = Math.min(pos.m_123342_() + CLEAR_HEIGHT_ABOVE, level.m_151558_());
        int ops = 0;

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(
                pos.m_123341_(),
                pos.m_123342_() + 1,
                pos.m_123343_()
        );

        for (int y = pos.m_123342_() + 1; y < maxY; y++) {
            cursor.m_142448_(y);
            Block block = level.m_8055_(cursor).m_60734_();

            if (RoadNaturalTag.isNatural(block)) {
                level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 3);
            }

            ops++;
        }

        return ops == 0 ? 1 : ops;
    }
}
