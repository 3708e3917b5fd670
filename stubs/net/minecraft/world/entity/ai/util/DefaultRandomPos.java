// Stand-in of Minecraft's DefaultRandomPos: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    // A random ground spot up to rangeXZ blocks from the mob, within maxAngle (radians) of the direction to target.
    public static Vec3 m_148412_(PathfinderMob mob, int rangeXZ, int rangeY, Vec3 target, double maxAngle) {
        return LandRandomPos.towards(mob, rangeXZ, target, maxAngle);
    }
}
