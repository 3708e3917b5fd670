/*
 * Keeps a fixed set of Block constants, filled once by the static initializer, and answers
 * membership through isNatural. RoadPlacer.clearAbove checks each block above a planned position
 * against this set and replaces members with Blocks.f_50016_; any block not listed stays in place.
 */
package com.example.villagerecruits.structures;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class RoadNaturalTag {

    /**
     * A plain HashSet that is filled only in the static block, and nothing shown changes it
     * afterwards. Adding the same block twice has no effect, and the blank-line groups below only
     * organise the source.
     */
    private static final Set<Block> NATURAL = new HashSet<>();

    static {
        // Blocchi naturali rimossi sopra la strada

        NATURAL.add(Blocks.f_50493_);
        // Blocks.f_50493_ and Blocks.f_50440_ are also what RoadPlacer places in its flatten and
        // grass stages, as is Blocks.f_49992_ further down for one biome. clearAbove therefore
        // removes these too wherever they lie within its range above another cleared position.
        NATURAL.add(Blocks.f_50440_);
        NATURAL.add(Blocks.f_50546_);
        NATURAL.add(Blocks.f_152549_);
        NATURAL.add(Blocks.f_50599_);

        NATURAL.add(Blocks.f_50195_);
        NATURAL.add(Blocks.f_50069_);
        NATURAL.add(Blocks.f_50334_);
        NATURAL.add(Blocks.f_50228_);
        NATURAL.add(Blocks.f_50122_);
        NATURAL.add(Blocks.f_152497_);
        NATURAL.add(Blocks.f_152496_);

        NATURAL.add(Blocks.f_50181_);
        NATURAL.add(Blocks.f_50180_);
        NATURAL.add(Blocks.f_50182_);

        NATURAL.add(Blocks.f_50264_);
        NATURAL.add(Blocks.f_152479_);
        NATURAL.add(Blocks.f_152588_);

        NATURAL.add(Blocks.f_152537_);
        NATURAL.add(Blocks.f_50126_);
        NATURAL.add(Blocks.f_50354_);
        NATURAL.add(Blocks.f_50568_);

        NATURAL.add(Blocks.f_50079_);
        NATURAL.add(Blocks.f_49997_);
        NATURAL.add(Blocks.f_49996_);
        NATURAL.add(Blocks.f_152505_);
        NATURAL.add(Blocks.f_49995_);

        NATURAL.add(Blocks.f_50173_);
        NATURAL.add(Blocks.f_50059_);

        NATURAL.add(Blocks.f_152469_);
        NATURAL.add(Blocks.f_152468_);
        NATURAL.add(Blocks.f_152506_);
        NATURAL.add(Blocks.f_152467_);

        NATURAL.add(Blocks.f_152473_);
        NATURAL.add(Blocks.f_152472_);

        NATURAL.add(Blocks.f_49992_);
        NATURAL.add(Blocks.f_49993_);

        NATURAL.add(Blocks.f_50352_);
        NATURAL.add(Blocks.f_50301_);
        NATURAL.add(Blocks.f_50288_);
        NATURAL.add(Blocks.f_50291_);
        NATURAL.add(Blocks.f_50287_);
        NATURAL.add(Blocks.f_50299_);
        NATURAL.add(Blocks.f_50295_);

        NATURAL.add(Blocks.f_50062_);
        NATURAL.add(Blocks.f_50063_);
        NATURAL.add(Blocks.f_50064_);
        NATURAL.add(Blocks.f_50471_);

        NATURAL.add(Blocks.f_50034_);
        NATURAL.add(Blocks.f_50359_);
        NATURAL.add(Blocks.f_50035_);
        NATURAL.add(Blocks.f_50360_);
        NATURAL.add(Blocks.f_50036_);
        NATURAL.add(Blocks.f_152542_);
        NATURAL.add(Blocks.f_152541_);

        NATURAL.add(Blocks.f_50717_);
        NATURAL.add(Blocks.f_50355_);
        NATURAL.add(Blocks.f_50356_);
        NATURAL.add(Blocks.f_50357_);
        NATURAL.add(Blocks.f_50358_);

        NATURAL.add(Blocks.f_50191_);

        NATURAL.add(Blocks.f_50130_);
        NATURAL.add(Blocks.f_50128_);

        NATURAL.add(Blocks.f_152544_);

        NATURAL.add(Blocks.f_50050_);
        NATURAL.add(Blocks.f_50051_);
        NATURAL.add(Blocks.f_50052_);
        NATURAL.add(Blocks.f_50053_);
        NATURAL.add(Blocks.f_50054_);
        NATURAL.add(Blocks.f_50055_);
        NATURAL.add(Blocks.f_220838_);

        NATURAL.add(Blocks.f_49999_);
        NATURAL.add(Blocks.f_50000_);
        NATURAL.add(Blocks.f_50001_);
        NATURAL.add(Blocks.f_50002_);
        NATURAL.add(Blocks.f_50003_);
        NATURAL.add(Blocks.f_50004_);
        NATURAL.add(Blocks.f_220832_);

        NATURAL.add(Blocks.f_50125_);
        NATURAL.add(Blocks.f_50127_);
        NATURAL.add(Blocks.f_152499_);
        NATURAL.add(Blocks.f_50129_);

        NATURAL.add(Blocks.f_49994_);
        NATURAL.add(Blocks.f_49990_);
        NATURAL.add(Blocks.f_49991_);
    }

    /**
     * Returns true only for blocks in the set, and HashSet.contains gives false for null. To make
     * clearAbove remove another kind of block, add it in the static block above.
     */
    public static boolean isNatural(Block block) {
        return NATURAL.contains(block);
    }
}
