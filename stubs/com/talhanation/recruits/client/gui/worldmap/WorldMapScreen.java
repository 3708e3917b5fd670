// Stand-in of Recruits' WorldMapScreen: plain replacement for Village Recruits' console host.
package com.talhanation.recruits.client.gui.worldmap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/** A top-down map: screenX = offsetX + blockX * scale, screenY = offsetZ + blockZ * scale. */
public class WorldMapScreen extends Screen {
    public static double scale = 1.0;
    private double offsetX, offsetZ;

    public WorldMapScreen() { super(Component.m_237113_("World Map")); }

    @Override
    protected void m_7856_() {
        LocalPlayer player = f_96541_.f_91074_;
        double px = player == null ? 0 : player.m_20185_(), pz = player == null ? 0 : player.m_20189_();
        offsetX = f_96543_ / 2.0 - px * scale;
        offsetZ = f_96544_ / 2.0 - pz * scale;
        m_142416_(new ExtendedButton(f_96543_ - 72, f_96544_ - 24, 20, 20, Component.m_237113_("+"), b -> zoom(2)));
        m_142416_(new ExtendedButton(f_96543_ - 48, f_96544_ - 24, 20, 20, Component.m_237113_("-"), b -> zoom(0.5)));
        m_142416_(new ExtendedButton(f_96543_ - 24, f_96544_ - 24, 20, 20, Component.m_237113_("x"), b -> close()));
    }

    /** Zooms about the screen centre (scale between 0.125 and 8). */
    private void zoom(double factor) {
        double next = Math.max(0.125, Math.min(8, scale * factor));
        double f = next / scale, cx = f_96543_ / 2.0, cz = f_96544_ / 2.0;
        offsetX = cx - (cx - offsetX) * f;
        offsetZ = cz - (cz - offsetZ) * f;
        scale = next;
    }

    /** Arrow keys pan by 16 px; Escape closes. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        switch (keyCode) {
            case 262 -> offsetX -= 16;
            case 263 -> offsetX += 16;
            case 264 -> offsetZ -= 16;
            case 265 -> offsetZ += 16;
            default -> { return super.keyPressed(keyCode, scanCode, modifiers); }
        }
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF1E2A1E);
        LocalPlayer player = f_96541_.f_91074_;
        if (player != null) {
            int sx = (int) (offsetX + player.m_20185_() * scale), sz = (int) (offsetZ + player.m_20189_() * scale);
            g.m_280509_(sx - 2, sz - 2, sx + 2, sz + 2, 0xFFFFFFFF);
        }
        int cx = (int) Math.floor((f_96543_ / 2.0 - offsetX) / scale), cz = (int) Math.floor((f_96544_ / 2.0 - offsetZ) / scale);
        g.m_280056_(f_96547_, "centre x=" + cx + " z=" + cz + " scale=" + scale, 4, f_96544_ - 12, 0xFFFFFF, false);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
