// Stand-in of Minecraft's BlockBehaviour: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** Plumbing: the properties the block was made with. */
    public Properties properties() { return properties; }

    public static class Properties {
        public MapColor mapColor = MapColor.f_283947_;
        public float strength;
        public boolean occludes = true, dropsLoot = true;
        public boolean air, liquid, replaceable, noCollision, leaves;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { this.mapColor = color; return this; }

        public Properties m_60978_(float strength) { this.strength = strength; return this; }

        public Properties m_60955_() { this.occludes = false; return this; }

        public Properties m_222994_() { this.dropsLoot = false; return this; }

        /** Plumbing: an air block (no collision, replaceable). */
        public Properties air() { this.air = true; this.noCollision = true; this.replaceable = true; return this; }

        /** Plumbing: a fluid (no collision, replaceable). */
        public Properties liquid() { this.liquid = true; this.noCollision = true; this.replaceable = true; return this; }

        /** Plumbing: entities pass through (plants, snow layer...). */
        public Properties noCollision() { this.noCollision = true; return this; }

        /** Plumbing: placing a block here replaces it (grass, snow layer...). */
        public Properties replaceable() { this.replaceable = true; return this; }

        /** Plumbing: leaves (not counted by the MOTION_BLOCKING_NO_LEAVES heightmap). */
        public Properties leaves() { this.leaves = true; return this; }
    }

    /**
     * Reading any property gives its one fixed value, even on a block without it; Minecraft throws
     * IllegalArgumentException.
     */
    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) { this.block = block; }

        public Block m_60734_() { return block; }

        public boolean m_60713_(Block b) { return block == b; }

        /** getValue */
        public <T extends Comparable<T>> T m_61143_(net.minecraft.world.level.block.state.properties.Property<T> property) { return property.value(); }

        public boolean m_60795_() { return block.properties().air; }

        public boolean m_247087_() { return block.properties().replaceable; }

        public FluidState m_60819_() { return block.properties().liquid ? FluidState.FLUID : FluidState.EMPTY; }

        /**
         * Level, pos and face are ignored here, unlike Minecraft, which tests that face's shape.
         */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            Properties p = block.properties();
            return !p.air && !p.liquid && !p.noCollision;
        }

        /** Plumbing: stops movement (solid) — used by the heightmaps. */
        public boolean blocksMotion() { return !block.properties().noCollision; }

        @Override
        public String toString() { return String.valueOf(block.getId()); }
    }
}
