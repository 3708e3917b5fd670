/*
 * Draws a dot and a recruit count for each cached faction marker over the recruits world map, and
 * requests fresh overview data when the map opens and at most every 1.5 seconds while it renders.
 * When interactiveMode is on, mouse and key events drive a small state machine. A right-click on
 * an own marker opens a two-row menu, and the chosen row arms an attack pick or a build pick; the
 * next left-click sends the matching command to the server. All of this state lives in static
 * fields, and reset, the map closing or logging out clears it.
 */
package com.example.villagerecruits.client;

import com.example.villagerecruits.network.C2SCommandAttack;
import com.example.villagerecruits.network.C2SCommandBuild;
import com.example.villagerecruits.network.C2SRequestOverview;
import com.example.villagerecruits.network.Marker;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Overlay on the Recruits world map: faction marker dots with recruit counts,
 * and in interactive mode a right-click command menu (Attack / Build village).
 * A marker relation of 0 means the player's own village.
 */
@Mod.EventBusSubscriber(modid = "village_recruits", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VRMapInteraction {

    /** Enables the map click commands. Turned on from the owner command screen. */
    public static volatile boolean interactiveMode = false;

    /**
     * NONE waits for a right-click on an own marker, MENU shows the two-row menu, and the two PICK
     * modes wait for a target click.
     */
    private enum Mode { NONE, MENU, PICK_ATTACK, PICK_BUILD }

    private static Mode mode = Mode.NONE;
    /**
     * This is set only when the menu opens. An attack command is sent only while it is non-null.
     */
    private static BlockPos pendingAttacker = null;   // own village the menu was opened on
    /**
     * This is the top-left pixel of the menu after clamping. Rendering and row hit-testing both
     * read it.
     */
    private static int menuX = 0, menuY = 0;

    private static final int MENU_W = 92;
    private static final int MENU_ROW_H = 14;
    /**
     * The menu holds two rows of 14 pixels, so it is 28 pixels tall. The click handler treats the
     * top half as Attack and the bottom half as Build.
     */
    private static final int MENU_H = MENU_ROW_H * 2;
    /**
     * The value is 324. It is compared against squared pixel distance, so no square root is
     * needed.
     */
    private static final int HIT_RADIUS_SQ = 18 * 18; // ~18px click radius for a marker

    // Refresh markers periodically while the map is open.
    private static final long REFRESH_MS = 1500;
    /**
     * A value of 0 makes the first render after startup or logout send a request at once.
     */
    private static long lastRefresh = 0;

    /**
     * This clears only the command state. interactiveMode is left as it is, so callers switch it
     * off separately.
     */
    public static void reset() { mode = Mode.NONE; pendingAttacker = null; }

    // --- Request data every time the map opens ---
    @SubscribeEvent
    public static void onMapOpen(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof WorldMapScreen) {
            VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview());
        }
    }

    /** Map closing ends interactivity. */
    @SubscribeEvent
    public static void onMapClose(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof WorldMapScreen) {
            // Closing the map always ends command mode, so reopening it from anywhere other than
            // the command screen shows markers only.
            interactiveMode = false;
            reset();
        }
    }

    /** Clear all stale VR state when a player leaves a world/server (single-player
     *  relog keeps the JVM, so the static caches would otherwise survive). */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        VRClientCache.clear();
        interactiveMode = false;
        reset();
        // Zeroing lastRefresh makes the next map render in a new session request data immediately.
        lastRefresh = 0;
    }

    // --- Draw chart markers over the map ---
    @SubscribeEvent
    public static void onMapRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof WorldMapScreen map)) return;

        long now = System.currentTimeMillis();
        // With REFRESH_MS of 1500, a frame 1600 ms after the last request sends a new one, while a
        // frame 1400 ms after it does not.
        if (now - lastRefresh > REFRESH_MS) {
            lastRefresh = now;
            VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview());
        }

        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        double scale = MapAccess.scale();
        double offX = MapAccess.offsetX(map);
        double offZ = MapAccess.offsetZ(map);

        for (Marker m : VRClientCache.markers) {
            // Block X and Z map to screen pixels as offset plus block times scale. For example, an
            // offset of 100, a block X of 50 and a scale of 2 give pixel 200.
            int px = (int) (offX + m.center.m_123341_() * scale);
            int pz = (int) (offZ + m.center.m_123343_() * scale);
            // Markers more than 24 pixels outside the screen are skipped. The margin keeps the dot
            // and the label above it from popping at the edges.
            if (px < -24 || px > map.f_96543_ + 24 || pz < -24 || pz > map.f_96544_ + 24) continue;

            int dot = dotColor(m.relation);
            // small colored marker with a dark outline, plus the recruit count
            g.m_280509_(px - 4, pz - 4, px + 4, pz + 4, 0xFF000000);
            g.m_280509_(px - 3, pz - 3, px + 3, pz + 3, dot);
            g.m_280137_(font, Integer.toString(m.recruitCount), px, pz - 16, textColor(m.relation));
        }

        // Mode hint so the player knows the map is now interactive.
        if (interactiveMode) {
            String hint; int hintColor;
            switch (mode) {
                case PICK_ATTACK: hint = "Click an enemy village to attack (Esc to cancel)"; hintColor = 0xFF5555; break;
                case PICK_BUILD:  hint = "Click an empty spot to build a village (Esc to cancel)"; hintColor = 0x55FF55; break;
                default:          hint = "Interactive mode: right-click your village to command it"; hintColor = 0xFFFFFF;
            }
            g.m_280137_(font, hint, map.f_96543_ / 2, 6, hintColor);
            // The menu is drawn after the markers so that it covers any dots beneath it.
            if (mode == Mode.MENU) renderMenu(g, font);
        }
    }

    private static void renderMenu(GuiGraphics g, Font font) {
        // A mostly opaque dark background is drawn first, then four one-pixel white edges frame
        // it.
        g.m_280509_(menuX, menuY, menuX + MENU_W, menuY + MENU_H, 0xF0202020);
        g.m_280509_(menuX, menuY, menuX + MENU_W, menuY + 1, 0xFFFFFFFF);
        g.m_280509_(menuX, menuY + MENU_H - 1, menuX + MENU_W, menuY + MENU_H, 0xFFFFFFFF);
        g.m_280509_(menuX, menuY, menuX + 1, menuY + MENU_H, 0xFFFFFFFF);
        g.m_280509_(menuX + MENU_W - 1, menuY, menuX + MENU_W, menuY + MENU_H, 0xFFFFFFFF);
        g.m_280056_(font, "Attack", menuX + 6, menuY + 3, 0xFF5555, false);
        g.m_280056_(font, "Build village", menuX + 6, menuY + MENU_ROW_H + 3, 0x55FF55, false);
    }

    // --- Handle clicks while the map is open and interactive ---
    @SubscribeEvent
    public static void onMapClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!interactiveMode) return;
        if (!(event.getScreen() instanceof WorldMapScreen map)) return;

        double mx = event.getMouseX(), my = event.getMouseY();
        int button = event.getButton(); // 0 left, 1 right

        // Menu open: hit a row → set mode; click outside → close.
        if (mode == Mode.MENU) {
            // The bounds are half-open, so the pixel just past the right or bottom edge counts as
            // outside and closes the menu.
            if (mx >= menuX && mx < menuX + MENU_W && my >= menuY && my < menuY + MENU_H) {
                if (my < menuY + MENU_ROW_H) mode = Mode.PICK_ATTACK;
                else mode = Mode.PICK_BUILD;
            } else {
                reset();
            }
            // Any click while the menu is open is consumed, so the map never pans or acts on it.
            event.setCanceled(true);
            return;
        }

        if (mode == Mode.PICK_ATTACK) {
            if (button == 1) { reset(); event.setCanceled(true); return; }
            if (button == 0) {
                Marker hit = hitTest(map, mx, my);
                // A click on an own marker or on empty space does nothing and leaves the pick mode
                // armed for another try.
                if (hit != null && hit.relation != Marker.REL_OWN && pendingAttacker != null) {
                    VRNetwork.CHANNEL.sendToServer(new C2SCommandAttack(pendingAttacker, hit.center));
                    reset();
                }
            }
            // Every click in pick mode is cancelled, even a miss or a middle click, so the map
            // does not react to it.
            event.setCanceled(true);
            return;
        }

        if (mode == Mode.PICK_BUILD) {
            if (button == 1) { reset(); event.setCanceled(true); return; }
            if (button == 0) {
                Marker hit = hitTest(map, mx, my);
                if (hit == null) { // empty land only
                    double scale = MapAccess.scale();
                    double offX = MapAccess.offsetX(map), offZ = MapAccess.offsetZ(map);
                    // This is the inverse of the marker projection. A mouse X of 210 with an
                    // offset of 100 and a scale of 2 gives block 55. floor rounds negative results
                    // down rather than toward zero.
                    int wx = (int) Math.floor((mx - offX) / scale);
                    int wz = (int) Math.floor((my - offZ) / scale);
                    // Only X and Z come from the click; Y is fixed at 0.
                    VRNetwork.CHANNEL.sendToServer(new C2SCommandBuild(new BlockPos(wx, 0, wz)));
                    reset();
                }
            }
            event.setCanceled(true);
            return;
        }

        // mode == NONE: right-click an own marker to open the command menu.
        if (mode == Mode.NONE && button == 1) {
            // In NONE mode every right-click is consumed, including one that misses a marker.
            event.setCanceled(true);
            Marker hit = hitTest(map, mx, my);
            if (hit != null && hit.relation == Marker.REL_OWN) {
                pendingAttacker = hit.center;
                // The menu is clamped to stay 2 pixels inside the screen. On a 300-pixel-wide
                // screen, a click at X 280 becomes min(280, 206), which is 206.
                menuX = Math.max(2, Math.min((int) mx, map.f_96543_ - MENU_W - 2));
                menuY = Math.max(2, Math.min((int) my, map.f_96544_ - MENU_H - 2));
                mode = Mode.MENU;
            }
        }
    }

    @SubscribeEvent
    public static void onKey(ScreenEvent.KeyPressed.Pre event) {
        if (!interactiveMode) return;
        if (!(event.getScreen() instanceof WorldMapScreen)) return;
        // Escape is swallowed only while a menu or pick is active. In NONE mode it passes through,
        // closes the map, and onMapClose then ends interactive mode.
        if (event.getKeyCode() == 256 && mode != Mode.NONE) { // GLFW_KEY_ESCAPE
            reset();
            event.setCanceled(true);
        }
    }

    // --- helpers ---

    /** Nearest marker within the click radius of the cursor, or null. */
    private static Marker hitTest(WorldMapScreen map, double mx, double my) {
        double scale = MapAccess.scale();
        double offX = MapAccess.offsetX(map), offZ = MapAccess.offsetZ(map);
        Marker best = null;
        // Starting at the radius squared limits hits to the click circle. The <= comparison lets a
        // later marker at an equal distance replace an earlier one.
        double bestD = HIT_RADIUS_SQ;
        for (Marker m : VRClientCache.markers) {
            double px = offX + m.center.m_123341_() * scale;
            double pz = offZ + m.center.m_123343_() * scale;
            double dx = px - mx, dz = pz - my;
            double d = dx * dx + dz * dz;
            if (d <= bestD) { bestD = d; best = m; }
        }
        return best;
    }

    private static int dotColor(byte relation) {
        switch (relation) {
            // Dot fills carry a full alpha byte, while the text colors below omit it.
            case Marker.REL_OWN: return 0xFF55FF55;
            case Marker.REL_ENEMY: return 0xFFFF5555;
            default: return 0xFFBBBBBB;
        }
    }

    private static int textColor(byte relation) {
        switch (relation) {
            case Marker.REL_OWN: return 0x55FF55;
            case Marker.REL_ENEMY: return 0xFF5555;
            default: return 0xFFFFFF;
        }
    }

    private VRMapInteraction() {}
}
