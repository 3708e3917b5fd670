// Stand-in of Minecraft's InventoryCarrier: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.npc;

import net.minecraft.world.SimpleContainer;

public interface InventoryCarrier {
    SimpleContainer m_35311_();
}
