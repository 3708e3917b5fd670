// Stand-in of Minecraft's LocalPlayer: plain replacement for Village Recruits' console host.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class LocalPlayer extends AbstractClientPlayer {
    /** The client's player: same name and UUID as its server player; lives in the shared overworld. */
    public LocalPlayer(String name, UUID uuid) {
        this(ServerLifecycleHooks.getCurrentServer().m_129783_(), name, uuid);
    }

    public LocalPlayer(Level level, String name, UUID uuid) {
        super(level, name);
        setUUID(uuid);
    }
}
