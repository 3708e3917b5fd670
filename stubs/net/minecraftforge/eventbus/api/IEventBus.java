// Stand-in of Forge's IEventBus (eventbus): plain replacement for Village Recruits' console host.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an instance its non-static ones. */
    void register(Object target);

    /** Returns true when the event was canceled. */
    boolean post(Event event);
}
