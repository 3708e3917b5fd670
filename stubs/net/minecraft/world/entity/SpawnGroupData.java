// Stand-in of Minecraft's SpawnGroupData: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
