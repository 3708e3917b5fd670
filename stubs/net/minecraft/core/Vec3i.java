// Stand-in of Minecraft's Vec3i: plain replacement for Village Recruits' console host.
package net.minecraft.core;

public class Vec3i {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }

    public int m_123342_() { return y; }

    public int m_123343_() { return z; }

    protected Vec3i m_142448_(int y) {
        this.y = y;
        return this;
    }

    public Vec3i m_7918_(int dx, int dy, int dz) { return new Vec3i(x + dx, y + dy, z + dz); }

    public Vec3i m_7494_() { return m_7918_(0, 1, 0); }

    public Vec3i m_7495_() { return m_7918_(0, -1, 0); }

    public Vec3i m_6625_(int n) { return m_7918_(0, -n, 0); }

    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_123314_(Vec3i o, double r) { return m_123331_(o) < r * r; }

    public double m_203198_(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override
    public String toString() { return "Vec3i{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
