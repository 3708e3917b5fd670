// Stand-in of Minecraft's ServerScoreboard: plain replacement for Village Recruits' console host.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) { this.server = server; }
}
