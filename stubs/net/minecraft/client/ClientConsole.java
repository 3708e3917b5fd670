// Stand-in of the client side for the console (plumbing): plain replacement for Village Recruits' console host.
package net.minecraft.client;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.faction.FactionInspectionScreen;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client of the first logged-in player, driven by the console's `client ...` lines. */
public final class ClientConsole {
    private static int mouseX, mouseY;

    private ClientConsole() {}

    /** Creates the client's LocalPlayer with the server player's name and UUID. */
    public static void login(ServerPlayer sp) {
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(sp.m_284548_(), sp.m_6302_(), sp.m_20148_());
    }

    public static boolean handle(MinecraftServer server, String line) {
        String[] a = line.trim().split("\\s+");
        if (a.length == 0 || !a[0].equals("client")) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) { System.out.println("No client: no player is logged in"); return true; }
        syncFromServer(server, mc.f_91074_);
        Screen before = mc.screen();
        try {
            switch (a.length > 1 ? a[1] : "") {
                case "open" -> open(mc, a[2]);
                case "click" -> click(mc, Double.parseDouble(a[2]), Double.parseDouble(a[3]), a[4]);
                case "key" -> key(mc, Integer.parseInt(a[2]));
                case "render" -> render(mc);
                case "logout" -> logout(mc);
                default -> usage();
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            usage();
        }
        if (mc.screen() != before) System.out.println("screen: " + name(mc.screen()));
        return true;
    }

    private static void usage() {
        System.out.println("Usage: client open <faction_inspection|world_map> | client click <x> <y> <left|right>"
                + " | client key <code> | client render | client logout");
    }

    /** The server tells the client the player's position and Recruits faction (the one with the team's id). */
    private static void syncFromServer(MinecraftServer server, LocalPlayer lp) {
        ServerPlayer sp = server.m_6846_().m_11259_(lp.m_20148_());
        if (sp != null) lp.m_7678_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_());
        Team team = sp == null ? null : sp.m_5647_();
        ClientManager.ownFaction = team == null || FactionEvents.recruitsFactionManager == null ? null
                : FactionEvents.recruitsFactionManager.getFactionByStringID(team.m_5758_());
    }

    private static void open(Minecraft mc, String which) {
        switch (which) {
            case "faction_inspection" -> mc.m_91152_(new FactionInspectionScreen());
            case "world_map" -> mc.m_91152_(new WorldMapScreen());
            default -> throw new IllegalArgumentException(which);
        }
    }

    private static void click(Minecraft mc, double x, double y, String which) {
        int button = switch (which) { case "left" -> 0; case "right" -> 1; default -> throw new IllegalArgumentException(which); };
        Screen screen = mc.screen();
        if (screen == null) { System.out.println("No screen open"); return; }
        mouseX = (int) x; mouseY = (int) y;
        // Only the Pre event of a mouse press is posted here; Forge also posts
        // MouseButtonPressed.Post after the screen handles the click, which listeners never get in
        // this stub.
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) {
            System.out.println("click taken by a listener");
            return;
        }
        String target = "nothing";
        for (GuiEventListener l : screen.children()) {
            if (l instanceof AbstractWidget w && w.contains(x, y)) { target = "button \"" + w.message().getString() + "\""; break; }
        }
        System.out.println(screen.mouseClicked(x, y, button) ? "pressed " + target : "click on " + target + ": no effect");
    }

    private static void key(Minecraft mc, int code) {
        Screen screen = mc.screen();
        if (screen == null) { System.out.println("No screen open"); return; }
        // Only KeyPressed.Pre is posted, with scan code and modifiers fixed at 0; Forge also posts
        // KeyPressed.Post and passes the real scan code and modifier keys.
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, code, 0, 0))) {
            System.out.println("key taken by a listener");
            return;
        }
        System.out.println(screen.keyPressed(code, 0, 0) ? "key handled" : "key: no effect");
    }

    private static void render(Minecraft mc) {
        Screen screen = mc.screen();
        if (screen == null) { System.out.println("No screen open"); return; }
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, mouseX, mouseY, 0f);
        // Forge posts ScreenEvent.Render.Pre before a screen draws and Render.Post after; this
        // stub posts only Post, so Pre listeners never run.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY, 0f));
        System.out.println(name(screen));
        for (String s : g.drawn()) System.out.println(s);
    }

    private static void logout(Minecraft mc) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.m_91152_(null);
        mc.f_91074_ = null;
        ClientManager.ownFaction = null;
        System.out.println("client logged out");
    }

    private static String name(Screen s) { return s == null ? "none" : s.getClass().getSimpleName(); }
}
