// Stand-in of Minecraft's MobCategory: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(false), CREATURE(true), AMBIENT(true), WATER_CREATURE(true), MISC(true);

    private final boolean friendly;

    MobCategory(boolean friendly) { this.friendly = friendly; }

    public boolean m_21609_() { return friendly; }
}
