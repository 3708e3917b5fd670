// Stand-in of Forge's TickEvent (events): plain replacement for Village Recruits' console host.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public final LogicalSide side;
    public final Phase phase;

    public TickEvent(LogicalSide side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(LogicalSide.SERVER, phase);
            this.server = server;
        }

        public MinecraftServer getServer() { return server; }
    }

    public static class LevelTickEvent extends TickEvent {
        public final Level level;

        public LevelTickEvent(Phase phase, Level level) {
            // Works out the side from level.m_5776_() instead of taking it as a constructor
            // argument as Forge does.
            super(level.m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER, phase);
            this.level = level;
        }
    }
}
