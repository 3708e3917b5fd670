// Stand-in of Minecraft's MutableComponent: plain replacement for Village Recruits' console host.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    /** Plumbing: this component's own text, without the siblings. */
    public String getText() { return text; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** withStyle(Style): the given style's set fields over the current ones */
    public MutableComponent m_130948_(Style newStyle) {
        style = newStyle.applyTo(style);
        return this;
    }

    @Override
    public String toString() { return getString(); }
}
