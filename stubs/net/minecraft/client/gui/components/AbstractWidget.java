// Stand-in of Minecraft's AbstractWidget: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int x, y, width, height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public boolean contains(double px, double py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /** A left click inside the bounds presses the widget. */
    @Override
    public boolean mouseClicked(double px, double py, int button) {
        // Unlike Minecraft, there is no active or visible check and no click sound; any left click
        // inside the bounds counts.
        if (button != 0 || !contains(px, py)) return false;
        onClick(px, py);
        return true;
    }

    protected void onClick(double px, double py) {}

    public Component message() { return message; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(x, y, x + width, y + height, 0xFF6F6F6F);
        g.m_280137_(net.minecraft.client.Minecraft.m_91087_().f_91062_, message.getString(),
                x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
