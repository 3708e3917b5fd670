// Stand-in of Minecraft's Heightmap: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /**
         * Minecraft also has WORLD_SURFACE_WG and OCEAN_FLOOR_WG.
         */
        WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Plumbing: the block counts as the surface for this heightmap. */
        public boolean counts(BlockState state) {
            boolean fluid = !state.m_60819_().m_76178_();
            return switch (this) {
                case WORLD_SURFACE -> !state.m_60795_();
                case OCEAN_FLOOR -> state.blocksMotion();
                case MOTION_BLOCKING -> state.blocksMotion() || fluid;
                case MOTION_BLOCKING_NO_LEAVES -> (state.blocksMotion() || fluid) && !state.m_60734_().properties().leaves;
            };
        }
    }
}
