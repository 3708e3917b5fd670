// Stand-in of Minecraft's Renderable: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
