// Stand-in of Minecraft's Style: plain replacement for Village Recruits' console host.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Immutable; null fields mean "not set". */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public ChatFormatting getColor() { return color; }

    public boolean isBold() { return Boolean.TRUE.equals(bold); }

    public ClickEvent getClickEvent() { return clickEvent; }

    public HoverEvent getHoverEvent() { return hoverEvent; }

    /** withBold */
    public Style m_131136_(Boolean bold) { return new Style(color, bold, clickEvent, hoverEvent); }

    /** withColor */
    public Style m_131140_(ChatFormatting color) { return new Style(color != null && color.m_126664_() ? color : null, bold, clickEvent, hoverEvent); }

    /** withClickEvent */
    public Style m_131142_(ClickEvent clickEvent) { return new Style(color, bold, clickEvent, hoverEvent); }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent hoverEvent) { return new Style(color, bold, clickEvent, hoverEvent); }

    /** Plumbing: this style with a format code applied (a colour sets the colour, BOLD sets bold, RESET clears). */
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return f_131099_;
        if (format.m_126664_()) return m_131140_(format);
        if (format == ChatFormatting.BOLD) return m_131136_(true);
        return this;
    }

    /** Plumbing: this style's set fields over the given base style. */
    public Style applyTo(Style base) {
        return new Style(color != null ? color : base.color, bold != null ? bold : base.bold,
                clickEvent != null ? clickEvent : base.clickEvent, hoverEvent != null ? hoverEvent : base.hoverEvent);
    }

    /** Plumbing: the JSON members of the set fields, each preceded by a comma. */
    String jsonFields() {
        StringBuilder sb = new StringBuilder();
        if (color != null) sb.append(",\"color\":").append(Component.Serializer.quote(color.getName()));
        if (bold != null) sb.append(",\"bold\":").append(bold);
        if (clickEvent != null)
            sb.append(",\"clickEvent\":{\"action\":").append(Component.Serializer.quote(clickEvent.getAction().name().toLowerCase()))
                    .append(",\"value\":").append(Component.Serializer.quote(clickEvent.getValue())).append('}');
        if (hoverEvent != null) {
            Object v = hoverEvent.getValue();
            sb.append(",\"hoverEvent\":{\"action\":").append(Component.Serializer.quote(hoverEvent.getAction().getName()))
                    .append(",\"contents\":").append(v instanceof Component c ? Component.Serializer.m_130703_(c) : Component.Serializer.quote(String.valueOf(v)))
                    .append('}');
        }
        return sb.toString();
    }
}
