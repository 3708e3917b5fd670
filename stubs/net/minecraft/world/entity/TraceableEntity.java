// Stand-in of Minecraft's TraceableEntity: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity m_19749_();
}
