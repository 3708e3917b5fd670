/*
 * Decides whether a building can go at a village slot and, if so, hands it to
 * VanillaStructurePlacer. tryBuildStructure looks up the faction and requires it to have a center.
 * It derives a base position from the slot with findGround, picks a facing from the slot's offset
 * to the center, and checks four corners with isAreaClear. Only then does it call placeAsync. The
 * class holds no state and all its methods are static, so calls from any caller do not affect each
 * other.
 */
package com.example.villagerecruits.structures;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CartographyTableBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FletchingTableBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LoomBlock;
import net.minecraft.world.level.block.SmithingTableBlock;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.StonecutterBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockState;

public class VillageBuildingManager {

    // ================= DIREZIONE =================
    public enum FacingDirection {
        /**
         * Four compass labels that getFacingForSlot returns and placeAsync receives; they carry no
         * other data.
         */
        NORTH, SOUTH, EAST, WEST
    }

    // ================= STRUTTURE VILLAGER =================
    private static boolean isVillagerStructure(BlockState state) {

        // Classifies a state by its block (m_60734_). It is true when the block is an instance of
        // any listed class, when its default state m_49966_ passes m_60713_ against one of eleven
        // Blocks constants, or when it is identical to one of four more. Every test returns as
        // soon as it matches, so the order of the tests does not change the result.
        Block block = state.m_60734_();

        // ================= LETTI =================
        if (block instanceof BedBlock) return true;

        // ================= PORTE =================
        if (block instanceof DoorBlock) return true;

        // ================= CAMPANA =================
        if (block instanceof BellBlock) return true;

        // ================= WORKSTATIONS =================

        // Illuminazione
        if (block instanceof TorchBlock) return true;
        if (block instanceof LanternBlock) return true;
        if (block instanceof LecternBlock) return true;

        // Contenitori
        if (block instanceof BarrelBlock) return true;
        if (block instanceof ChestBlock) return true;

        // Fuoco
        if (block instanceof CampfireBlock) return true;

        // Giardinaggio
        if (block instanceof ComposterBlock) return true;

        // Fornaci
        if (block instanceof BlastFurnaceBlock) return true;
        if (block instanceof SmokerBlock) return true;

        // Crafting
        if (block instanceof CraftingTableBlock) return true;
        if (block instanceof GrindstoneBlock) return true;
        if (block instanceof LoomBlock) return true;
        if (block instanceof SmithingTableBlock) return true;
        if (block instanceof StonecutterBlock) return true;

        // Speciali
        if (block instanceof FletchingTableBlock) return true;
        if (block instanceof CartographyTableBlock) return true;

        if (block.m_49966_().m_60713_(Blocks.f_50705_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_50741_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_50742_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_50743_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_50744_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_50745_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_220865_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_271304_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_244477_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_50655_)) return true;
        if (block.m_49966_().m_60713_(Blocks.f_50656_)) return true;

        if (block == Blocks.f_50222_) return true;
        if (block == Blocks.f_50224_) return true;
        if (block == Blocks.f_50223_) return true;
        if (block == Blocks.f_50225_) return true;

        return false;
    }

    // ================= FIND GROUND =================
    private static BlockPos findGround(ServerLevel level, BlockPos pos) {

        // Starting at pos, steps with m_7495_ while the state there passes m_60795_ and the
        // m_123342_ coordinate is still above level.m_141937_(). It returns the m_7494_ neighbour
        // of where it stopped, so a pos that fails the test at once yields pos.m_7494_().
        BlockPos p = pos;

        while (p.m_123342_() > level.m_141937_()) {
            BlockState state = level.m_8055_(p);

            if (state.m_60795_()) {
                p = p.m_7495_();
            } else {
                break;
            }
        }

        return p.m_7494_();
    }

    // ================= FACING =================
    private static FacingDirection getFacingForSlot(BlockPos slot, BlockPos center) {

        // Picks the axis with the larger offset. For example, dx=5, dz=-12 gives |5| <= |12|, so
        // the z branch runs and dz<0 yields NORTH. Ties go to the z branch: dx=dz=10 gives SOUTH,
        // and a slot on the center itself gives NORTH.
        int dx = slot.m_123341_() - center.m_123341_();
        int dz = slot.m_123343_() - center.m_123343_();

        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? FacingDirection.EAST : FacingDirection.WEST;
        } else {
            return dz > 0 ? FacingDirection.SOUTH : FacingDirection.NORTH;
        }
    }

    // ================= BUILD =================
    public static boolean tryBuildStructure(ServerLevel level, String factionID, BlockPos slot) {

        // Returns false without touching the world when the faction is unknown, has no center, or
        // fails the area check. Otherwise it calls placeAsync with the original slot and the
        // computed facing and returns true. /build_barracks uses that true to decide whether to
        // mark the slot used.
        VillageFaction faction = VillageFactionManager.getFaction(factionID);
        if (faction == null || faction.center == null) return false;

        // usa findGround invece del Y dello slot
        BlockPos ground = findGround(level, slot);

        FacingDirection facing = getFacingForSlot(slot, faction.center);

        // check area libera
        if (!isAreaClear(level, ground)) {
            return false;
        }

        VanillaStructurePlacer.placeAsync(level, slot, facing);

        return true;
    }
    /**
     * Samples only four points at one height: the corners of a 12-by-12 square offset with m_7918_
     * along the first and third coordinates. One failing corner rejects the area, and blocks
     * between the corners are never looked at.
     */
    private static boolean isAreaClear(ServerLevel level, BlockPos origin) {

        BlockPos[] points = {
                origin,
                origin.m_7918_(12, 0, 0),
                origin.m_7918_(0, 0, 12),
                origin.m_7918_(12, 0, 12)
        };

        for (BlockPos p : points) {
            if (!level.m_8055_(p).m_60795_()) {
                return false;
            }
        }

        return true;
    }
}
