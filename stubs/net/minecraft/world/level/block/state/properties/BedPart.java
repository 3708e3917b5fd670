// Stand-in of Minecraft's BedPart: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD,
    FOOT
}
