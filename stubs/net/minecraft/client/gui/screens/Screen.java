// Stand-in of Minecraft's Screen: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class Screen implements Renderable {
    protected final Component title;
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    /** Opening: sets size, font and minecraft, clears the widgets, calls init. */
    public void open(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        addListener(widget);
        return widget;
    }

    /** Adds a widget (ScreenEvent.Init.Post's addListener); drawn too when it is Renderable. */
    public void addListener(GuiEventListener listener) {
        children.add(listener);
        if (listener instanceof Renderable r) renderables.add(r);
    }

    public List<GuiEventListener> children() { return children; }

    public Component title() { return title; }

    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public boolean m_7043_() { return true; }

    /** Gives the click to the first widget that takes it (by bounds). */
    public boolean mouseClicked(double x, double y, int button) {
        for (GuiEventListener l : new ArrayList<>(children)) {
            if (l.mouseClicked(x, y, button)) return true;
        }
        return false;
    }

    /** Escape (256) closes the screen; other keys go to the widgets. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            close();
            return true;
        }
        for (GuiEventListener l : new ArrayList<>(children)) {
            if (l.keyPressed(keyCode, scanCode, modifiers)) return true;
        }
        return false;
    }

    public void close() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }
}
