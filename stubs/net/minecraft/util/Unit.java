// Stand-in of Minecraft's Unit: plain replacement for Village Recruits' console host.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
