// Stand-in of Minecraft's Button: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    protected final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    protected void onClick(double px, double py) { onPress.onPress(this); }
}
