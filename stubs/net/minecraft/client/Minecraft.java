// Stand-in of Minecraft's client Minecraft: plain replacement for Village Recruits' console host.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    /**
     * Fixed GUI size; real Minecraft takes it from the window's scaled width and height.
     */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public final Font f_91062_ = new Font();
    private Screen screen;

    public static Minecraft m_91087_() { return INSTANCE; }

    public void m_91152_(Screen next) {
        Screen old = this.screen;
        if (old != null) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
        this.screen = next;
        if (next != null) {
            next.open(this, WIDTH, HEIGHT);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(next));
        }
    }

    /** The open screen, or null. */
    public Screen screen() { return screen; }
}
