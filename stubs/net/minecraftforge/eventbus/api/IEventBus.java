// Stand-in of Forge's IEventBus (eventbus): plain replacement for Village Recruits' console host.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an instance its non-static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Returns true when the event was canceled. */
    boolean post(Event event);
}
