/*
 * Collects the positions of bed heads in a box around a center point, reading each block's state
 * from the given server level.
 */
package com.example.villagerecruits.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.properties.BedPart;

public class BedScanner {
    public static List<BlockPos> scanBeds(ServerLevel level, BlockPos center, int radius) {
        List<BlockPos> beds = new ArrayList<>();
        // The box spans center plus or minus radius horizontally and plus or minus 5 vertically,
        // so radius 8 checks 17 × 11 × 17 = 3179 positions.
        BlockPos.m_121990_(center.m_7918_(-radius, -5, -radius), center.m_7918_(radius, 5, radius))
                .forEach(pos -> {
                    // un letto occupa due blocchi: si conta la sola testa
                    if (level.m_8055_(pos).m_60734_() instanceof BedBlock
                            && level.m_8055_(pos).m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
                        beds.add(pos.m_7949_());
                    }
                });
        return beds;
    }
}
