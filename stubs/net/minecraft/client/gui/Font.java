// Stand-in of Minecraft's Font: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui;

public class Font {
    /** Width in pixels of a string: 6 px per character. */
    public int width(String s) { return s == null ? 0 : 6 * s.length(); }
}
