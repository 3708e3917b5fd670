// Stand-in of Minecraft's TicketType: plain replacement for Village Recruits' console host.
package net.minecraft.server.level;

import net.minecraft.util.Unit;

public class TicketType<T> {
    public static final TicketType<Unit> f_9442_ = new TicketType<>("start");

    private final String name;

    public TicketType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
