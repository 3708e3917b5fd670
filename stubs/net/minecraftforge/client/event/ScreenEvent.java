// Stand-in of Forge's ScreenEvent: plain replacement for Village Recruits' console host.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static abstract class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        /** Adds a widget to the screen being initialised. */
        public void addListener(GuiEventListener listener) { getScreen().addListener(listener); }

        public static class Post extends Init {
            public Post(Screen screen) { super(screen); }
        }
    }

    public static abstract class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX, mouseY;
        private final float partialTick;

        protected Render(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = g; this.mouseX = mouseX; this.mouseY = mouseY; this.partialTick = partialTick;
        }

        public GuiGraphics getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getPartialTick() { return partialTick; }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                super(screen, g, mouseX, mouseY, partialTick);
            }
        }
    }

    public static abstract class MouseButtonPressed extends ScreenEvent {
        private final double mouseX, mouseY;
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX; this.mouseY = mouseY; this.button = button;
        }

        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
        public int getButton() { return button; }

        @Cancelable
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY, button); }
        }
    }

    public static abstract class KeyPressed extends ScreenEvent {
        private final int keyCode, scanCode, modifiers;

        protected KeyPressed(Screen screen, int keyCode, int scanCode, int modifiers) {
            super(screen);
            this.keyCode = keyCode; this.scanCode = scanCode; this.modifiers = modifiers;
        }

        public int getKeyCode() { return keyCode; }
        public int getScanCode() { return scanCode; }
        public int getModifiers() { return modifiers; }

        @Cancelable
        public static class Pre extends KeyPressed {
            public Pre(Screen screen, int keyCode, int scanCode, int modifiers) { super(screen, keyCode, scanCode, modifiers); }
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }
}
