// Stand-in of Forge's ExtendedButton: plain replacement for Village Recruits' console host.
package net.minecraftforge.client.gui.widget;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ExtendedButton extends Button {
    public ExtendedButton(int x, int y, int width, int height, Component message, Button.OnPress handler) {
        super(x, y, width, height, message, handler);
    }
}
