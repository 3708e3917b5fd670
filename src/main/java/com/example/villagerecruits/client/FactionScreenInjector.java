package com.example.villagerecruits.client;

import com.example.villagerecruits.network.C2SRequestOverview;
import com.example.villagerecruits.network.VRNetwork;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.faction.FactionInspectionScreen;
import com.talhanation.recruits.world.RecruitsFaction;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.widget.ExtendedButton;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a "Command" button to Recruits' FactionInspectionScreen for team leaders.
 * Layout fields (guiLeft, guiTop, units) are read defensively via reflection;
 * if a field is missing or unreadable a computed fallback is used instead.
 */
@Mod.EventBusSubscriber(modid = "village_recruits", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FactionScreenInjector {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Only the Recruits faction inspection screen gets the button; every other screen is
        // ignored.
        if (!(event.getScreen() instanceof FactionInspectionScreen screen)) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Only the team leader gets the command button.
        RecruitsFaction own = ClientManager.ownFaction;
        if (own == null) return;
        UUID leader = own.getTeamLeaderUUID();
        // Shown only when the local player's m_20148_ equals the faction's team leader UUID. No
        // faction or no leader means no button.
        if (leader == null || !leader.equals(player.m_20148_())) return;

        // Fallbacks apply when reflection fails. For example, an f_96543_ of 400 gives (400 - 236)
        // / 2 + 2 = 84.
        int guiLeft = readInt(screen, "guiLeft", (screen.f_96543_ - 236) / 2 + 2);
        int guiTop = readInt(screen, "guiTop", (int) (screen.f_96544_ * 0.1));
        // With guiTop 40 and units 2, the button lands at y = 40 + 130 + 5 + 36 + 22 = 233.
        int units = readInt(screen, "units", 2);

        // Place the button below the unit rows of the screen.
        int buttonY = guiTop + 130 + 5 + units * 18 + 22;
        int buttonX = guiLeft + 87;

        event.addListener(new ExtendedButton(buttonX, buttonY, 60, 20,
                Component.m_237113_("Command"), b -> {
                    // Ask server for the latest overview, then open the management screen.
                    VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview());
                    Minecraft.m_91087_().m_91152_(new FactionOverviewScreen(screen));
                }));
    }

    private static int readInt(Object obj, String name, int fallback) {
        Class<?> c = obj.getClass();
        // getDeclaredField sees only fields declared on that exact class, so the search climbs
        // superclasses until the name is found or Object is passed.
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.getInt(obj);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (Throwable t) {
                // Any other failure, such as an access error or a field that is not
                // int-convertible, yields the fallback instead of throwing.
                return fallback;
            }
        }
        return fallback;
    }

    private FactionScreenInjector() {}
}
