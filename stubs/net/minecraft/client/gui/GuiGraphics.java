// Stand-in of Minecraft's GuiGraphics: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each call as a text line instead of drawing; nothing is rendered.
 */
public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("string x=" + x + " y=" + y + " colour=" + hex(color) + " \"" + text + "\"");
        return x + font.width(text);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        drawn.add("string x=" + (centerX - font.width(text) / 2) + " y=" + y + " colour=" + hex(color)
                + " centered=" + centerX + " \"" + text + "\"");
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + Math.min(x1, x2) + "," + Math.min(y1, y2) + " to " + Math.max(x1, x2) + ","
                + Math.max(y1, y2) + " colour=" + hex(color));
    }

    /** Everything drawn so far, one line per call, in order. */
    public List<String> drawn() { return drawn; }

    private static String hex(int color) {
        String h = Integer.toHexString(color).toUpperCase();
        return "0".repeat(Math.max(0, 6 - h.length())) + h;
    }
}
