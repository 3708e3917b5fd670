// Stand-in of Minecraft's ServerPlayer: plain replacement for Village Recruits' console host.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    // plumbing: op level (0 = none; the console's op sets 4)
    public int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    // plumbing
    public int getPermissionLevel() { return permissionLevel; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        m_7678_(x, y, z, yRot, xRot);
    }
}
