// Stand-in of Minecraft's BlockPos: plain replacement for Village Recruits' console host.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos m_274446_(Position p) {
        return new BlockPos((int) Math.floor(p.x()), (int) Math.floor(p.y()), (int) Math.floor(p.z()));
    }

    public BlockPos m_7949_() { return this; }

    @Override
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    @Override
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }

    @Override
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }

    @Override
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }

    /** Every position in the box between the two corners; yields one reused mutable position. */
    public static Iterable<BlockPos> m_121990_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
        return () -> new Iterator<>() {
            final MutableBlockPos cur = new MutableBlockPos();
            long index = 0;
            final long sx = x1 - x0 + 1, sy = y1 - y0 + 1, total = sx * sy * (z1 - z0 + 1);

            public boolean hasNext() { return index < total; }

            public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                long i = index++;
                return cur.m_122178_(x0 + (int) (i % sx), y0 + (int) (i / sx % sy), z0 + (int) (i / (sx * sy)));
            }
        };
    }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); }

        @Override
        public MutableBlockPos m_142448_(int y) {
            this.y = y;
            return this;
        }

        @Override
        public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
