// Stand-in of Minecraft's Biome: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.biome;

public class Biome {
}
