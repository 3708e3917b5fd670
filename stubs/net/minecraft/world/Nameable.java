// Stand-in of Minecraft's Nameable: plain replacement for Village Recruits' console host.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
    Component m_7755_();
    Component m_7770_();
}
