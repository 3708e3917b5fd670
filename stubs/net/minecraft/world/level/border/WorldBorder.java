// Stand-in of Minecraft's WorldBorder: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorldBorder {
    private final double size = 59999968;

    public VoxelShape m_61946_() {
        double h = size / 2;
        return new VoxelShape(new AABB(-h, Double.NEGATIVE_INFINITY, -h, h, Double.POSITIVE_INFINITY, h));
    }
}
