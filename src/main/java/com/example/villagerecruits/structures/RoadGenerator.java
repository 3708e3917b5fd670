/*
 * Builds a RoadPlan for a village centred on start: the lists of positions that RoadPlacer later
 * works through. Only generateHill reads the world, and nothing here changes it. generate lays
 * four road arms, each three blocks wide, at start's Y, then fills the four quadrants between them
 * at that Y, then adds a noisy downward slope in a ring outside them. One seen set of positions
 * runs through every step, so each position enters the plan once and the earlier step keeps it.
 * The hill noise is seeded from the centre's coordinates, so the same centre gives the same noise.
 */
package com.example.villagerecruits.structures;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public class RoadGenerator {

    // ============================================================
    //  PARAMETRI SCALABILI VIA COSTANTI
    // ============================================================

    private static final int MAX_STEPS = 500;        // limite massimo di passi per braccio
    /**
     * MAX_STEPS is larger, so each arm's loop runs ROAD_LENGTH = 62 times. The quadrants and the
     * inner edge of the hill are measured from this value as well.
     */
    private static final int ROAD_LENGTH = 62;       // lunghezza dei bracci stradali
    /**
     * The slope covers Chebyshev distances 62 to 261 from the centre, so generateHill scans a
     * square of 525 by 525, which is 275,625 columns.
     */
    private static final int HILL_WIDTH = 200;       // quanto si allarga il bacino intorno
    /**
     * Each HILL_STEP of noisy distance drops the slope one more block below the road, since drop =
     * ceil(distance / 2).
     */
    private static final int HILL_STEP = 2;          // ↓ quanto più basso degrada la collina
    /**
     * Columns that would need more than 50 blocks of fill are left out of the plan.
     */
    private static final int MAX_HILL_FILL = 50;     // ↑ massimo blocchi di terreno riempibili
    /**
     * valueNoise lies in [-1, 1), so this shifts a column's distance by less than 6 blocks either
     * way. HILL_NOISE_SCALE makes one noise cell span 24 blocks.
     */
    private static final double HILL_NOISE_AMPLITUDE = 6.0;
    private static final double HILL_NOISE_SCALE = 24.0;

    // ============================================================
    //  GENERA LA STRADA + I RIEMPIMENTI
    // ============================================================

    public static RoadPlan generate(ServerLevel level, BlockPos start) {
        RoadPlan plan = new RoadPlan(level);

        int roadY = start.m_123342_(); // Y scelta dal villaggio
        Set<BlockPos> seen = new HashSet<>();

        // ------------------------------------------------------------
        // 1. DIREZIONE X+
        // ------------------------------------------------------------
        generateDirection(level, plan, seen, start, roadY, 1, 0);

        // ------------------------------------------------------------
        // 2. DIREZIONE X-
        // ------------------------------------------------------------
        generateDirection(level, plan, seen, start, roadY, -1, 0);

        // ------------------------------------------------------------
        // 3. DIREZIONE Z+
        // ------------------------------------------------------------
        generateDirection(level, plan, seen, start, roadY, 0, 1);

        // ------------------------------------------------------------
        // 4. DIREZIONE Z-
        // ------------------------------------------------------------
        generateDirection(level, plan, seen, start, roadY, 0, -1);

        // ------------------------------------------------------------
        // 5. GENERA I QUADRANTI (riempimento pianura)
        // ------------------------------------------------------------
        generateQuadrants(plan, seen, start, roadY);

        // ------------------------------------------------------------
        // 6. GENERA COLLINA PERFETTAMENTE LISCIA E ORGANICA
        // ------------------------------------------------------------
        generateHill(level, plan, seen, start, roadY);

        return plan;
    }

    // ============================================================
    //  DIREZIONE DELLA STRADA
    // ============================================================

    private static void generateDirection(ServerLevel level,
                                          RoadPlan plan,
                                          Set<BlockPos> seen,
                                          BlockPos start,
                                          int roadY,
                                          int dx,
                                          int dz) {

        BlockPos cursor = start;

        // Each of the 62 iterations adds up to three positions, so one arm contributes at most
        // 186.
        for (int i = 0; i < ROAD_LENGTH && i < MAX_STEPS; i++) {

            // avanza direzionalmente
            cursor = cursor.m_7918_(dx, 0, dz);

            // strada → 3 blocchi larghezza
            // X → Z
            if (dx != 0) {
                // With dx set, the three calls differ only in the z argument (centre, +1 and -1),
                // which gives the road its width across the direction of travel. The else branch
                // varies x instead.
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_());
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_() + 1);
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_() - 1);
            } else {
                // Z → X
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_());
                addRoadColumn(plan, seen, cursor.m_123341_() + 1, roadY, cursor.m_123343_());
                addRoadColumn(plan, seen, cursor.m_123341_() - 1, roadY, cursor.m_123343_());
            }
        }
    }

    private static void addRoadColumn(RoadPlan plan, Set<BlockPos> seen, int x, int y, int z) {

        BlockPos pos = new BlockPos(x, y, z);
        // seen.add returns false for a position that is already planned, so a repeat is skipped in
        // all four lists at once. Road positions go into every list except grassBlocks.
        if (!seen.add(pos)) return;

        plan.roadBlocks.add(pos);        // crea la strada
        plan.flattenBlocks.add(pos);     // terreno sotto
        plan.fillBlocks.add(pos);        // tiene sotto finché serve
        plan.clearBlocks.add(pos);       // pulisce sopra
    }

    // ============================================================
    //  QUADRANTI (pianura)
    // ============================================================

    private static void generateQuadrants(RoadPlan plan, Set<BlockPos> seen, BlockPos center, int roadY) {

        // QUADRANTE 1: X+  Z+
        generateQuadrant(plan, seen, center, roadY, 0, ROAD_LENGTH, 0, ROAD_LENGTH);

        // QUADRANTE 2: X-  Z+
        generateQuadrant(plan, seen, center, roadY, -ROAD_LENGTH, 0, 0, ROAD_LENGTH);

        // QUADRANTE 3: X-  Z-
        generateQuadrant(plan, seen, center, roadY, -ROAD_LENGTH, 0, -ROAD_LENGTH, 0);

        // QUADRANTE 4: X+ Z-
        generateQuadrant(plan, seen, center, roadY, 0, ROAD_LENGTH, -ROAD_LENGTH, 0);
    }

    private static void generateQuadrant(RoadPlan plan,
                                         Set<BlockPos> seen,
                                         BlockPos center,
                                         int roadY,
                                         int minX,
                                         int maxX,
                                         int minZ,
                                         int maxZ) {

        // maxX and maxZ are exclusive. Offsets with |dx| or |dz| at most 1 are skipped, because
        // the arms cover that band. For example, quadrant 1 spans offsets 2 to 61 on both axes.
        for (int dx = minX; dx < maxX; dx++) {
            for (int dz = minZ; dz < maxZ; dz++) {

                // escludi strade
                if (Math.abs(dx) <= 1 || Math.abs(dz) <= 1) continue;

                BlockPos p = center.m_7918_(dx, 0, dz);
                BlockPos atY = new BlockPos(p.m_123341_(), roadY, p.m_123343_());
                // Quadrant positions join the flatten, fill, clear and grass lists, but never
                // roadBlocks.
                if (seen.add(atY)) {

                    plan.flattenBlocks.add(atY);
                    plan.fillBlocks.add(atY);
                    plan.clearBlocks.add(atY);
                    plan.grassBlocks.add(atY);
                }
            }
        }
    }

    // ============================================================
    //  🔥  GENERA COLLINA PERFETTAMENTE LISCIA *E* ORGANICA
    // ============================================================

    private static void generateHill(ServerLevel level,
                                     RoadPlan plan,
                                     Set<BlockPos> seen,
                                     BlockPos center,
                                     int roadY) {

        int maxDist = ROAD_LENGTH + HILL_WIDTH;
        // Each int coordinate is promoted to long before the multiply, and the two products are
        // XORed, so the seed depends on both centre coordinates.
        long seed = center.m_123341_() * 341873128712L ^ center.m_123343_() * 132897987541L;

        for (int dx = -maxDist; dx <= maxDist; dx++) {
            for (int dz = -maxDist; dz <= maxDist; dz++) {

                // dist is the Chebyshev distance minus 61, so the first ring outside the arms, at
                // distance 62, gets dist 1.
                int dist = Math.max(Math.abs(dx), Math.abs(dz)) - (ROAD_LENGTH - 1);
                if (dist <= 0 || dist > HILL_WIDTH) continue;

                int worldX = center.m_123341_() + dx;
                int worldZ = center.m_123343_() + dz;

                double n = valueNoise(worldX / HILL_NOISE_SCALE, worldZ / HILL_NOISE_SCALE, seed);
                double perturbedDist = dist + (n * HILL_NOISE_AMPLITUDE);

                int drop = (int) Math.ceil(perturbedDist / HILL_STEP);
                // Example: dist 9 with noise 0.5 gives 12 and a drop of 6. dist 1 with noise -1
                // gives -5, and ceil(-2.5) = -2 is clamped to 1, so the slope never reaches road
                // height.
                if (drop < 1) drop = 1;

                int targetY = roadY - drop;

                int existingY;
                if (level.m_7232_(worldX >> 4, worldZ >> 4)) {
                    // existingY is one below the heightmap value for the column. Columns whose
                    // chunk coordinates (x >> 4, z >> 4) fail the m_7232_ check are skipped
                    // without reading the heightmap.
                    existingY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX, worldZ) - 1;
                } else {
                    continue;
                }

                int fill = targetY - existingY;

                // Only columns whose current height lies 1 to 50 blocks below targetY are kept, so
                // the slope only ever raises terrain. For example, targetY 60 over existingY 55
                // gives a fill of 5.
                if (fill <= 0 || fill > MAX_HILL_FILL) continue;

                BlockPos atY = new BlockPos(worldX, targetY, worldZ);
                if (seen.add(atY)) {

                    plan.flattenBlocks.add(atY);
                    plan.fillBlocks.add(atY);
                    plan.clearBlocks.add(atY);
                    plan.grassBlocks.add(atY);
                }
            }
        }
    }

    // ============================================================
    //  RUMORE VALUE NOISE MORBIDO
    // ============================================================

    private static double hash(int x, int z, long seed) {
        // Mixes the seed with x and z through multiply-add steps, then applies xor-shifts and a
        // multiply. The top 53 bits divided by 2^53 give a value in [0, 1), which is mapped to
        // [-1, 1).
        long h = seed;
        h = h * 6364136223846793005L + x * 0x9E3779B97F4A7C15L;
        h = h * 6364136223846793005L + z * -4417276706812531889L;
        h ^= (h >>> 29);
        h *= 0xBF58476D1CE4E5B9L;
        h ^= (h >>> 32);
        return ((h >>> 11) / (double) (1L << 53)) * 2.0 - 1.0;
    }

    private static double fade(double t) {
        // Computes 6t^5 - 15t^4 + 10t^3, which is 0 at t = 0 and 1 at t = 1 with zero slope at
        // both ends, so the interpolated noise has no creases at cell edges.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    private static double valueNoise(double x, double z, long seed) {
        // Math.floor is needed for negative inputs. For x = -0.5, a plain cast would give 0, while
        // the cell corner is -1 and the fraction x - x0 must be 0.5.
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        int x1 = x0 + 1;
        int z1 = z0 + 1;

        double sx = fade(x - x0);
        double sz = fade(z - z0);

        double n00 = hash(x0, z0, seed);
        double n10 = hash(x1, z0, seed);
        double n01 = hash(x0, z1, seed);
        double n11 = hash(x1, z1, seed);

        // Blends the four hashed corner values of the cell bilinearly, first along x and then
        // along z, using faded weights. At an integer point the result equals that corner's hash.
        double ix0 = lerp(n00, n10, sx);
        double ix1 = lerp(n01, n11, sx);

        return lerp(ix0, ix1, sz);
    }
}
