// Stand-in of Minecraft's GuiEventListener: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int button) { return false; }
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
}
