// Stand-in of Forge's SimpleChannel (network): plain replacement for Village Recruits' console host.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/** In memory: each message is encoded into a FriendlyByteBuf, decoded and handled on the receiving side. */
public class SimpleChannel {
    private record Entry<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Entry<?>> byClass = new HashMap<>();
    private final Map<Integer, Entry<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft mc = Minecraft.m_91087_();
        if (server == null || mc == null || mc.f_91074_ == null)
            throw new IllegalStateException("Channel " + name + ": no client connected to a server");
        ServerPlayer sender = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        // Delivers synchronously on the calling thread, unlike Forge, which sends a packet to the
        // server and runs the handler later on the network thread.
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Any target with a player is handled at once in this process with a null sender,
        // whichever player it names, unlike Forge, which sends the packet over that target's
        // connections.
        if (target.player() == null) return;
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Entry<M> out = (Entry<M>) byClass.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Channel " + name + ": unregistered message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(out.id());
        out.encoder().accept(message, buf);
        Entry<Object> in = (Entry<Object>) byId.get(buf.m_130242_());
        if (in.direction() != direction)
            throw new IllegalStateException("Channel " + name + ": " + message.getClass().getSimpleName() + " is registered for " + in.direction());
        Object decoded = in.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        in.handler().accept(decoded, () -> ctx);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { this.handler = handler; return this; }

        public void add() {
            if (byId.containsKey(id)) throw new IllegalStateException("Channel " + name + ": duplicate message id " + id);
            Entry<M> e = new Entry<>(id, direction, encoder, decoder, handler);
            byClass.put(type, e);
            byId.put(id, e);
        }
    }
}
