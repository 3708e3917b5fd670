// Stand-in of Minecraft's HoverEvent: plain replacement for Village Recruits' console host.
package net.minecraft.network.chat;

public class HoverEvent {
    /**
     * Only show_text exists here; Minecraft also has show_item and show_entity.
     */
    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) { this.name = name; }

        public String getName() { return name; }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() { return action; }

    public Object getValue() { return value; }
}
