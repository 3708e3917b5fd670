// Stand-in of Minecraft's ServerChunkCache: plain replacement for Village Recruits' console host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

/** Every chunk counts as loaded; tickets are only recorded (and dropped on removal). */
public class ServerChunkCache {
    private final List<String> tickets = new ArrayList<>();

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(type + " " + pos + " r" + radius);
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.remove(type + " " + pos + " r" + radius);
    }

    /** Plumbing: the region tickets held now. */
    public List<String> tickets() { return tickets; }
}
