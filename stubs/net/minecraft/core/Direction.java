// Stand-in of Minecraft's Direction: plain replacement for Village Recruits' console host.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
