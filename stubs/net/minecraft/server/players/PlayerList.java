// Stand-in of Minecraft's PlayerList: plain replacement for Village Recruits' console host.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** Plumbing: a player logs in. */
    public void add(ServerPlayer player) { if (!players.contains(player)) players.add(player); }

    /** Plumbing: a player logs out. */
    public void remove(ServerPlayer player) { players.remove(player); }

    /** Plumbing: the logged-in player with that name, or null. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.m_6302_().equals(name)) return p;
        return null;
    }
}
