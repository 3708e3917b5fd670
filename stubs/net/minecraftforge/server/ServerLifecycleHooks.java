// Stand-in of Forge's ServerLifecycleHooks (server): plain replacement for Village Recruits' console host.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Plumbing: the start sets the running server (null after it stops). */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
