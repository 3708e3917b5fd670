// Stand-in of Minecraft's ServerLevelAccessor: plain replacement for Village Recruits' console host.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
