// Stand-in of Minecraft's ServerChunkCache: plain replacement for Village Recruits' console host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

/** Every chunk counts as loaded; tickets are only recorded. */
public class ServerChunkCache {
    private final List<String> tickets = new ArrayList<>();

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(type + " " + pos + " r" + radius);
    }

    /** Plumbing: the region tickets added so far. */
    public List<String> tickets() { return tickets; }
}
