// Stand-in of Minecraft's VillagerDataHolder: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.npc;

public interface VillagerDataHolder {
    VillagerData m_7141_();
    void m_34375_(VillagerData data);
}
