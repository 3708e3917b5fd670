// Stand-in of Minecraft's LevelEntityGetter: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    Iterable<T> m_142273_();
}
