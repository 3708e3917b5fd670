// Stand-in of Minecraft's LandRandomPos: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    // A random ground spot up to rangeXZ blocks from the mob, roughly toward target.
    public static Vec3 m_148492_(PathfinderMob mob, int rangeXZ, int rangeY, Vec3 target) {
        return towards(mob, rangeXZ, target, Math.PI / 2);
    }

    // plumbing shared with DefaultRandomPos
    static Vec3 towards(PathfinderMob mob, int rangeXZ, Vec3 target, double maxAngle) {
        if (rangeXZ <= 0 || target == null) return null;
        RandomSource r = mob.m_217043_();
        double dx = target.f_82479_ - mob.m_20185_(), dz = target.f_82481_ - mob.m_20189_();
        double toTarget = Math.sqrt(dx * dx + dz * dz);
        double angle = Math.atan2(dz, dx) + (r.m_188500_() - 0.5) * maxAngle;
        double reach = Math.min(rangeXZ, Math.max(1.0, toTarget));
        double dist = reach * (0.5 + 0.5 * r.m_188500_());
        int x = (int) Math.floor(mob.m_20185_() + Math.cos(angle) * dist);
        int z = (int) Math.floor(mob.m_20189_() + Math.sin(angle) * dist);
        int y = mob.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new Vec3(x + 0.5, y, z + 0.5);
    }
}
