// Stand-in of Minecraft's ChatFormatting: plain replacement for Village Recruits' console host.
package net.minecraft;

public enum ChatFormatting {
    BLACK('0', true), DARK_BLUE('1', true), DARK_GREEN('2', true), DARK_AQUA('3', true),
    DARK_RED('4', true), DARK_PURPLE('5', true), GOLD('6', true), GRAY('7', true),
    DARK_GRAY('8', true), BLUE('9', true), GREEN('a', true), AQUA('b', true),
    RED('c', true), LIGHT_PURPLE('d', true), YELLOW('e', true), WHITE('f', true),
    OBFUSCATED('k', false), BOLD('l', false), STRIKETHROUGH('m', false), UNDERLINE('n', false),
    ITALIC('o', false), RESET('r', false);

    private final char code;
    private final boolean color;

    ChatFormatting(char code, boolean color) {
        this.code = code;
        this.color = color;
    }

    /** isColor */
    public boolean m_126664_() { return color; }

    /** Plumbing: lower-case name as used in JSON text ("dark_red"). */
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    /** The section-sign code, e.g. "§c", so that string concatenation colours chat text. */
    @Override
    public String toString() { return "\u00a7" + code; }

    // plumbing: the text as a console prints it, without formatting codes
    public static String plain(String text) { return text.replaceAll("\u00a7.", ""); }
}
