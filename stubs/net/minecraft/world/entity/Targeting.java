// Stand-in of Minecraft's Targeting: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

public interface Targeting {
    LivingEntity m_5448_();
}
