/*
 * Chooses a structure template for a village slot from the slot's biome, works out where it should
 * go, and has a separate step that places it and clears leftover blocks around it. placeAsync
 * reads the ground and biome on the calling thread, then fills a BuildPlan on a single background
 * worker and passes it through level.m_7654_().execute to BuildStructureScheduler.enqueue.
 * placeTemplate is the synchronous step: it recomputes the height, places the template and runs
 * repeated removeJigsaw passes over the surrounding box.
 */
package com.example.villagerecruits.structures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class VanillaStructurePlacer {

    /**
     * A single daemon worker, so submitted plans are handled one at a time in submission order,
     * and the thread does not keep the JVM running.
     */
    private static final ExecutorService BUILD_POOL = Executors.newFixedThreadPool(1, r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private static final boolean DEBUG = false;

    private static void dbg(String msg) {
        if (DEBUG) System.out.println("[VR VANILLA] " + msg);
    }

    // ============================================================
    // PLAN RIDOTTO
    // ============================================================
    public static class BuildPlan {
        public ResourceLocation chosen;
        public BlockPos origin;
        public Rotation rotation;
        public ServerLevel level;

        // Slot e terreno di riferimento
        public BlockPos slot;
        /**
         * Both slot and ground are kept so computeOrigin can take x and z from the slot but y from
         * the ground found below it.
         */
        public BlockPos ground;
    }

    // ============================================================
    // GROUND FINDER
    // ============================================================
    private static BlockPos findGround(ServerLevel level, BlockPos pos) {

        // Starting at pos, the loop steps with m_7495_ while level.m_8055_(p).m_60795_() holds and
        // p's m_123342_ is above level.m_141937_(); the result is m_7494_ of the position where it
        // stopped, and the bound on m_123342_ ends the walk even if the block test stays true.
        BlockPos p = pos;

        while (p.m_123342_() > level.m_141937_()
                && level.m_8055_(p).m_60795_()) {
            p = p.m_7495_();
        }

        return p.m_7494_();
    }

    private static String getBiomeKey(ServerLevel level, BlockPos pos) {
        Biome biome = level.m_204166_(pos).m_203334_();
        return level.m_9598_()
                .m_175515_(Registries.f_256952_)
                .m_7981_(biome)
                .m_135815_();
    }

    /**
     * Checks run in this order and the first match wins: a name containing both "snow" and "taiga"
     * maps to snowy, not taiga, because the snow test comes first. Null, and any name matching
     * none of the substrings, maps to plains.
     */
    private static String normalizeBiome(String b) {

        if (b == null) return "plains";

        if (b.contains("desert")) return "desert";
        if (b.contains("savanna")) return "savanna";
        // Badlands and mesa names reuse the desert lists.
        if (b.contains("badlands") || b.contains("mesa")) return "desert";

        if (b.contains("snow") || b.contains("frozen")
                || b.contains("ice") || b.contains("grove"))
            return "snowy";

        if (b.contains("taiga") || b.contains("pine") || b.contains("spruce"))
            return "taiga";

        return "plains";
    }

    private static Rotation getRotation(VillageBuildingManager.FacingDirection f) {
        return switch (f) {
            case NORTH -> Rotation.NONE;
            case EAST  -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST  -> Rotation.COUNTERCLOCKWISE_90;
        };
    }

    // ============================================================
    // PLACE ASYNC
    // ============================================================
    public static void placeAsync(ServerLevel level, BlockPos slot, VillageBuildingManager.FacingDirection facing) {

        // These three reads use the level on the caller's thread, before any work goes to
        // BUILD_POOL; the biome is read at the ground position, not at the slot.
        final BlockPos ground = findGround(level, slot);
        final Rotation rot = getRotation(facing);
        final String biome = normalizeBiome(getBiomeKey(level, ground));

        dbg("Async \u2192 slot=" + slot + " ground=" + ground + " rot=" + rot + " biome=" + biome);

        // Template choice and computeOrigin run on the BUILD_POOL worker; plan is only filled here
        // and is not passed on until the callback below.
        BUILD_POOL.submit(() -> {

            BuildPlan plan = new BuildPlan();
            plan.level = level;
            plan.rotation = rot;
            plan.slot = slot;
            plan.ground = ground;

            // lista structure vanilla
            List<ResourceLocation> options = new ArrayList<>();

            List<ResourceLocation> houses = VanillaStructureLists.HOUSES.get(biome);
            if (houses != null) options.addAll(houses);

            List<ResourceLocation> work = VanillaStructureLists.WORK.get(biome);
            if (work != null) options.addAll(work);

            // aggiungi solo UNA volta il barracks
            ResourceLocation barracks = new ResourceLocation("village_recruits","barracks");

            // With no lists for the biome, the barracks is the only choice. Otherwise it joins the
            // biome's options once: plains gives 3 houses + 3 work buildings + barracks = 7
            // entries, each picked with probability 1/7 by ThreadLocalRandom on the worker thread.
            if (options.isEmpty()) {
                plan.chosen = barracks;
            } else {
                options.add(barracks);
                plan.chosen = options.get(java.util.concurrent.ThreadLocalRandom.current().nextInt(options.size()));
            }

            dbg("Chosen structure: " + plan.chosen);

            // Calcola origin centrato (vanilla structure template)
            plan.origin = computeOrigin(level, plan);

            // Accoda l'edificio sul thread del server
            level.m_7654_().execute(() -> {
                // Only the finished plan, with origin set, is handed on, and enqueue runs inside
                // the callback given to level.m_7654_().execute, not on the BUILD_POOL worker.
                BuildStructureScheduler.enqueue(plan);
            });
        });
    }

    // ============================================================
    // ORIGIN CALC
    // ============================================================
    private static BlockPos computeOrigin(ServerLevel level, BuildPlan plan) {

        net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager manager =
                level.m_215082_();

        StructureTemplate template =
                manager.m_230359_(plan.chosen);

        Vec3i size = template.m_163801_();

        // The offset is half the template's x and z sizes, negated, with division truncating
        // toward zero: a 9 by 7 footprint gives (-4, 0, -3).
        BlockPos offset = new BlockPos(
                -size.m_123341_() / 2,
                0,
                -size.m_123343_() / 2
        );

        // The offset is replaced by StructureTemplate.m_74593_ applied with Mirror.NONE,
        // BlockPos.f_121853_ and plan.rotation, the same rotation placeTemplate later puts into
        // the placement settings.
        offset = StructureTemplate.m_74593_(offset, net.minecraft.world.level.block.Mirror.NONE, plan.rotation, BlockPos.f_121853_);

        // x and z are the slot plus the offset, and y is the ground found in placeAsync;
        // placeTemplate may replace y but keeps x and z.
        BlockPos origin = new BlockPos(
                plan.slot.m_123341_() + offset.m_123341_(),
                plan.ground.m_123342_(),
                plan.slot.m_123343_() + offset.m_123343_()
        );

        dbg("Origin: " + origin);

        return origin;
    }

    // ============================================================
    // PLACE TEMPLATE (SYNC)
    // ============================================================
    public static void placeTemplate(ServerLevel level, BuildPlan plan) {

        // Ricalcolo del terreno al momento del piazzamento
        if (plan.slot != null) {
            // The height is looked up again at placement time from the OCEAN_FLOOR heightmap in
            // the slot's column, then refined with findGround. Only origin's y is replaced, so the
            // centering from computeOrigin stays; when slot is null, the y from computeOrigin is
            // used unchanged.
            int surfaceY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR,
                    plan.slot.m_123341_(), plan.slot.m_123343_());

            BlockPos adjusted = findGround(level, new BlockPos(plan.slot.m_123341_(), surfaceY, plan.slot.m_123343_()));
            plan.origin = new BlockPos(plan.origin.m_123341_(), adjusted.m_123342_(), plan.origin.m_123343_());
        }

        dbg("Place \u2192 " + plan.chosen + " @ " + plan.origin + " rot=" + plan.rotation);

        // ======================================================
        // 1) TEMPLATE MANAGER
        // ======================================================

        net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager manager =
                level.m_215082_();

        // The template is fetched again by plan.chosen rather than kept from computeOrigin, and
        // its size here sets the cleanup box.
        StructureTemplate template =
                manager.m_230359_(plan.chosen);

        // ======================================================
        // 2) SETTINGS
        // ======================================================

        net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings =
                new net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings()
                        .m_74379_(plan.rotation)          // rotazione vanilla
                        .m_74392_(true);

        // ======================================================
        // 3) PIAZZAMENTO (flag 2)
        // ======================================================

        template.m_230328_(
                level,
                plan.origin,
                plan.origin,
                settings,
                level.f_46441_,
                2
        );

        // ======================================================
        // 4) DIMENSIONI PER CLEANUP JIGSAW
        // ======================================================

        Vec3i size = template.m_163801_();
        // Cleanup then runs 23 removeJigsaw passes: one at once with margin 6, one queued with
        // margin 8, one queued from inside a queued task with margin 10, and twenty queued with
        // margin 12. The queued lambdas read plan.origin when they run, not when they are created.
        dbg("Size = " + size);

        // === 1) Cleanup immediato
        removeJigsaw(level, plan.origin, size, 6);

        // === 2) Secondo pass
        level.m_7654_().execute(() -> removeJigsaw(level, plan.origin, size, 8));

        // === 3) Terzo pass (esecuzione annidata)
        level.m_7654_().execute(() ->
                level.m_7654_().execute(() -> removeJigsaw(level, plan.origin, size, 10))
        );

        // === 4) Altri 20 pass
        for (int i = 0; i < 20; i++) {
            // Each margin-12 pass scans (x+24)(y+24)(z+24) positions; for a 9 by 6 by 7 template
            // that is 33 * 30 * 31 = 30,690 positions per pass.
            level.m_7654_().execute(() -> removeJigsaw(level, plan.origin, size, 12));
        }
    }

    // ============================================================
    // JIGSAW REMOVER
    // ============================================================
    private static void removeJigsaw(ServerLevel level, BlockPos origin, Vec3i size, int margin) {

        // A single mutable position is reused for every cell, so the triple loop does not allocate
        // a new BlockPos for each position.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // On each axis the bounds run from -margin up to size + margin, exclusive, giving a box
        // around origin that reaches margin blocks past the template on all six sides.
        for (int x = -margin; x < size.m_123341_() + margin; x++)
            for (int y = -margin; y < size.m_123342_() + margin; y++)
                for (int z = -margin; z < size.m_123343_() + margin; z++) {

                    pos.m_122178_(
                            origin.m_123341_() + x,
                            origin.m_123342_() + y,
                            origin.m_123343_() + z
                    );

                    // Positions where level.m_46749_(pos) is false are skipped without reading
                    // their block.
                    if (!level.m_46749_(pos)) continue;

                    // Only blocks equal to Blocks.f_50678_ are changed; each becomes the default
                    // state of Blocks.f_50016_ with flag 3, and every other block is left as it
                    // is.
                    if (level.m_8055_(pos).m_60734_() == net.minecraft.world.level.block.Blocks.f_50678_) {
                        level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                    }
                }
    }
}
