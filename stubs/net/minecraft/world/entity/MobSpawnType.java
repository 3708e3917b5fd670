// Stand-in of Minecraft's MobSpawnType: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWNER, COMMAND, BREEDING, EVENT, STRUCTURE
}
