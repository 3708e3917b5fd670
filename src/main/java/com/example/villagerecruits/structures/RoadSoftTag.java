/*
 * Holds a fixed set of block constants, filled once by the static initializer when the class is
 * first used, and answers whether a given block is in it.
 */
package com.example.villagerecruits.structures;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class RoadSoftTag {

    // Blocchi considerati "morbidi" per la posa della strada
    private static final Set<Block> SOFT = new HashSet<>();

    static {
        // Each add puts one constant from Blocks into the set; a repeated constant would leave the
        // set unchanged, and nothing else writes to the set, so after class initialization it
        // holds exactly this list.
        SOFT.add(Blocks.f_50034_);
        SOFT.add(Blocks.f_50359_);
        SOFT.add(Blocks.f_50035_);
        SOFT.add(Blocks.f_50360_);
        SOFT.add(Blocks.f_50036_);
        SOFT.add(Blocks.f_50111_);
        SOFT.add(Blocks.f_50112_);
        SOFT.add(Blocks.f_50113_);
        SOFT.add(Blocks.f_50114_);
        SOFT.add(Blocks.f_50115_);
        SOFT.add(Blocks.f_50116_);
        SOFT.add(Blocks.f_50117_);
        SOFT.add(Blocks.f_50118_);
        SOFT.add(Blocks.f_50119_);
        SOFT.add(Blocks.f_50120_);
        SOFT.add(Blocks.f_50121_);
        SOFT.add(Blocks.f_50071_);
        SOFT.add(Blocks.f_50356_);
        SOFT.add(Blocks.f_50357_);
        SOFT.add(Blocks.f_50358_);
        SOFT.add(Blocks.f_50355_);
        SOFT.add(Blocks.f_50181_);
        SOFT.add(Blocks.f_50180_);
        SOFT.add(Blocks.f_50182_);
        SOFT.add(Blocks.f_50717_);
        SOFT.add(Blocks.f_50191_);
        SOFT.add(Blocks.f_50130_);
        SOFT.add(Blocks.f_50128_);
        SOFT.add(Blocks.f_50072_);
        SOFT.add(Blocks.f_50073_);
        SOFT.add(Blocks.f_50050_);
        SOFT.add(Blocks.f_50051_);
        SOFT.add(Blocks.f_50052_);
        SOFT.add(Blocks.f_50053_);
        SOFT.add(Blocks.f_50054_);
        SOFT.add(Blocks.f_50055_);
        SOFT.add(Blocks.f_220838_);
        SOFT.add(Blocks.f_49999_);
        SOFT.add(Blocks.f_50000_);
        SOFT.add(Blocks.f_50001_);
        SOFT.add(Blocks.f_50002_);
        SOFT.add(Blocks.f_50003_);
        SOFT.add(Blocks.f_50004_);
        SOFT.add(Blocks.f_220832_);
        SOFT.add(Blocks.f_50125_);
        SOFT.add(Blocks.f_50127_);
    }

    /**
     * Plain set lookup: true only for a block added above, false for any other block and for null,
     * since HashSet.contains accepts null.
     */
    public static boolean isSoft(Block block) {
        return SOFT.contains(block);
    }
}
