/*
 * Shows the faction's village count and economy points from VRClientCache, and asks the server for
 * a fresh overview each time it is set up. Two buttons leave the screen: one switches the recruits
 * world map into interactive command mode and opens it, and the other returns to the screen that
 * opened this one. Until the cache reports an overview, a loading line is drawn in place of the
 * numbers.
 */
package com.example.villagerecruits.client;

import com.example.villagerecruits.network.C2SRequestOverview;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/**
 * Minimal owner screen — faction command summary.
 */
@OnlyIn(Dist.CLIENT)
public class FactionOverviewScreen extends Screen {

    private final Screen parent;

    public FactionOverviewScreen(Screen parent) {
        super(Component.m_237113_("Faction Command"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The reply fills VRClientCache asynchronously, and the render method reads the cache
        // every frame, so the numbers appear as soon as the reply lands.
        VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview());
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Interactive mode and a cleared pick state are set before the map opens, because the
        // map's click handlers check both from the very first click.
        this.m_142416_(new ExtendedButton(cx - 80, cy + 10, 160, 20,
                Component.m_237113_("View on Map"), b -> {
                    // Open the map interactive: recruits markers + right-click commands.
                    VRMapInteraction.interactiveMode = true;
                    VRMapInteraction.reset();
                    VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview()); // prime markers
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(new WorldMapScreen());
                    }
                }));

        this.m_142416_(new ExtendedButton(cx - 80, cy + 34, 160, 20,
                Component.m_237113_("Back"), b -> {
                    if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
                }));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;
        int top = this.f_96544_ / 2 - 60;

        g.m_280137_(this.f_96547_, "Faction Command", cx, top, 0xFFFFFF);
        // hasOverview gates both counts together, so neither count is drawn until a reply has
        // flagged the cache.
        if (VRClientCache.hasOverview) {
            g.m_280137_(this.f_96547_, "Villages: " + VRClientCache.villageCount, cx, top + 22, 0x55FF55);
            g.m_280137_(this.f_96547_, "Economy: " + VRClientCache.economyPoints, cx, top + 34, 0xFFD700);
        } else {
            g.m_280137_(this.f_96547_, "Loading...", cx, top + 28, 0xAAAAAA);
        }
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
