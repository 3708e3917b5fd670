// Stand-in of Minecraft's Mirror: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK
}
