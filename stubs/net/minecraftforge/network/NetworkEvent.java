// Stand-in of Forge's NetworkEvent (network): plain replacement for Village Recruits' console host.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** Plumbing: sender is the sending player on the server side, null on the client side. */
        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        public ServerPlayer getSender() { return sender; }

        /** Runs the work at once (the stand-in has one thread). */
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }

        public boolean getPacketHandled() { return packetHandled; }
    }
}
