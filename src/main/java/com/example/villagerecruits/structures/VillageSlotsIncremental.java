/*
 * Produces a faction's slot candidates one per call. On first use, createIterator precomputes
 * positions along four roads out from the center. Each generateOneSlot call then takes the next
 * position, re-reads its height from the OCEAN_FLOOR heightmap, and offers it to
 * VillageSlots.addSlotIfNew. The per-faction iterator stays in ITERATORS between calls and is
 * removed when it runs out, when the level check fails, or through discard. The road layout is
 * stored in DEBUG_ROADS, and tickDebug draws it as particles when DEBUG is set.
 */
package com.example.villagerecruits.structures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public class VillageSlotsIncremental {

    /**
     * One in-progress iterator per faction id. While it is present, later calls resume the pass
     * instead of restarting it.
     */
    private static final Map<String, Iterator<BlockPos>> ITERATORS = new HashMap<>();

    public static boolean DEBUG = false;

    private static final Map<String, List<DebugRoad>> DEBUG_ROADS = new HashMap<>();

    /**
     * A road's direction (dx, dz) and side vector (px, pz) as computed in createIterator, kept so
     * tickDebug can redraw the same layout.
     */
    private record DebugRoad(BlockPos center, int dx, int dz, int px, int pz) {}

    public static void reset() {
        ITERATORS.clear();
        DEBUG_ROADS.clear();

        if (DEBUG) {
            System.out.println("[VR DEBUG] Reset completo");
        }
    }

    public static void discard(String factionID) {
        ITERATORS.remove(factionID);
    }

    /**
     * For every stored road, puts particles at odd distances 3 to 39 along it and at both side
     * candidates of each slot distance, re-reading heights on every call.
     */
    public static void tickDebug(ServerLevel level) {

        if (!DEBUG) return;

        for (List<DebugRoad> list : DEBUG_ROADS.values()) {

            for (DebugRoad r : list) {

                BlockPos center = r.center();
                int dx = r.dx();
                int dz = r.dz();
                int px = r.px();
                int pz = r.pz();

                // 🔴 STRADA
                for (int t = 3; t <= 40; t += 2) {

                    int fx = center.m_123341_() + dx * t;
                    int fz = center.m_123343_() + dz * t;

                    int fy = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, fx, fz);

                    level.m_8767_(
                            ParticleTypes.f_123744_,
                            fx + 0.5,
                            fy + 1,
                            fz + 0.5,
                            2,
                            0.05, 0.05, 0.05,
                            0.01
                    );
                }

                // 🔵 SLOT
                for (int dist = VillageSlots.MIN_DISTANCE;
                     dist <= VillageSlots.ROAD_LENGTH;
                     dist += VillageSlots.SLOT_DISTANCE) {

                    int sx = center.m_123341_() + dx * dist;
                    int sz = center.m_123343_() + dz * dist;

                    int lx = sx + px * VillageSlots.SIDE_OFFSET;
                    int lz = sz + pz * VillageSlots.SIDE_OFFSET;
                    int ly = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, lx, lz);

                    int rx = sx - px * VillageSlots.SIDE_OFFSET;
                    int rz = sz - pz * VillageSlots.SIDE_OFFSET;
                    int ry = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, rx, rz);

                    level.m_8767_(
                            ParticleTypes.f_123810_,
                            lx + 0.5, ly + 1, lz + 0.5,
                            3,
                            0.1, 0.1, 0.1,
                            0.01
                    );

                    level.m_8767_(
                            ParticleTypes.f_123810_,
                            rx + 0.5, ry + 1, rz + 0.5,
                            3,
                            0.1, 0.1, 0.1,
                            0.01
                    );
                }
            }
        }
    }

    // =========================
    // GENERA UNO SLOT
    // =========================
    public static boolean generateOneSlot(ServerLevel level, String factionID, BlockPos center) {
        // Returns true when the faction's pass is over and false when candidates may remain;
        // VillageSlotQueue drops its task on true.
        if (level == null || level.m_7654_() == null || level.m_7654_().m_129918_()) {
            ITERATORS.remove(factionID);
            return true;
        }

        Iterator<BlockPos> it = ITERATORS.get(factionID);

        if (it == null) {
            it = createIterator(level, factionID, center);
            ITERATORS.put(factionID, it);
        }

        if (!it.hasNext()) {
            ITERATORS.remove(factionID);
            return true;
        }

        // The candidate is taken before the m_46749_ check, so one that fails the check is skipped
        // for this pass rather than retried.
        BlockPos raw = it.next();
        if (!level.m_46749_(raw)) {
            return false;
        }

        // The height is read again here at call time, so the y computed in createIterator is not
        // used.
        int y = level.m_6924_(
                Heightmap.Types.OCEAN_FLOOR,
                raw.m_123341_(),
                raw.m_123343_()
        );

        BlockPos pos = new BlockPos(raw.m_123341_(), y, raw.m_123343_());

        if (DEBUG) {
            level.m_8767_(
                    ParticleTypes.f_123748_,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 1,
                    pos.m_123343_() + 0.5,
                    3,
                    0.1, 0.1, 0.1,
                    0.01
            );

            System.out.println("[VR DEBUG SLOT] Slot generato: " + pos);
        }

        VillageSlots.addSlotIfNew(level, factionID, pos);

        return false;
    }

    // =========================
    // ITERATOR
    // =========================
    private static Iterator<BlockPos> createIterator(ServerLevel level, String factionID, BlockPos center) {

        // Builds every candidate up front, in dirs order, each road giving its left and then its
        // right candidate at each distance. That makes 4 roads × 2 distances × 2 sides = 16
        // positions.
        List<BlockPos> positions = new ArrayList<>();
        List<DebugRoad> debugList = new ArrayList<>();

        int[][] dirs = {
                {1,0}, {-1,0}, {0,1}, {0,-1}
        };

        for (int[] d : dirs) {

            int dx = d[0];
            int dz = d[1];

            // Rotates the direction a quarter turn and then flips it for (1,0) and (0,-1), giving
            // (0,-1) for both x roads and (-1,0) for both z roads. For example, with a center at
            // x=0, z=0, road (1,0) and dist 14: sx=14, sz=0, so the left candidate is (14, -10)
            // and the right one is (14, 10).
            int px = -dz;
            int pz = dx;

            if ((dx == 1 && dz == 0) || (dx == 0 && dz == -1)) {
                px = -px;
                pz = -pz;
            }

            debugList.add(new DebugRoad(center, dx, dz, px, pz));

            for (int dist = VillageSlots.MIN_DISTANCE;
                 dist <= VillageSlots.ROAD_LENGTH;
                 dist += VillageSlots.SLOT_DISTANCE) {

                int sx = center.m_123341_() + dx * dist;
                int sz = center.m_123343_() + dz * dist;

                int lx = sx + px * VillageSlots.SIDE_OFFSET;
                int lz = sz + pz * VillageSlots.SIDE_OFFSET;
                int ly = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, lx, lz);

                int rx = sx - px * VillageSlots.SIDE_OFFSET;
                int rz = sz - pz * VillageSlots.SIDE_OFFSET;
                int ry = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, rx, rz);

                positions.add(new BlockPos(lx, ly, lz));
                positions.add(new BlockPos(rx, ry, rz));
            }
        }

        // Overwrites any earlier road record for the faction, whether or not DEBUG is on.
        DEBUG_ROADS.put(factionID, debugList);

        return positions.iterator();
    }
}
