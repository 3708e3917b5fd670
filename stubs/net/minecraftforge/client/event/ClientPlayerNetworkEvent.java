// Stand-in of Forge's ClientPlayerNetworkEvent: plain replacement for Village Recruits' console host.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {}
    }
}
