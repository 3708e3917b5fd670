// Stand-in of Minecraft's Rotation: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90
}
