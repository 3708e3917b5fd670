/*
 * Creates the mod's single SimpleChannel and registers five packet types on it, each with its
 * direction, encoder, decoder and handler. Message ids come from a counter in registration order,
 * so client and server must run register identically to agree on ids.
 */
package com.example.villagerecruits.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class VRNetwork {

    private static final String PROTOCOL = "1";
    /**
     * The client and server acceptance checks both require the other side to report exactly
     * PROTOCOL, so changing it makes builds with differing values refuse to connect.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("village_recruits", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private static int nextId = 0;
    /**
     * Post-increment means the first call returns 0, so the registrations below get ids 0 through
     * 4 in the order written; reordering them changes the ids.
     */
    private static int next() { return nextId++; }

    public static void register() {
        // consumerNetworkThread runs each handler on the network thread, which is why every
        // handler here queues its work with enqueueWork.
        CHANNEL.messageBuilder(C2SRequestOverview.class, next(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SRequestOverview::encode)
                .decoder(C2SRequestOverview::decode)
                .consumerNetworkThread(C2SRequestOverview::handle)
                .add();

        CHANNEL.messageBuilder(S2COverviewData.class, next(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2COverviewData::encode)
                .decoder(S2COverviewData::decode)
                .consumerNetworkThread(S2COverviewData::handle)
                .add();

        CHANNEL.messageBuilder(S2CMarkerData.class, next(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CMarkerData::encode)
                .decoder(S2CMarkerData::decode)
                .consumerNetworkThread(S2CMarkerData::handle)
                .add();

        CHANNEL.messageBuilder(C2SCommandAttack.class, next(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SCommandAttack::encode)
                .decoder(C2SCommandAttack::decode)
                .consumerNetworkThread(C2SCommandAttack::handle)
                .add();

        CHANNEL.messageBuilder(C2SCommandBuild.class, next(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SCommandBuild::encode)
                .decoder(C2SCommandBuild::decode)
                .consumerNetworkThread(C2SCommandBuild::handle)
                .add();
    }

    private VRNetwork() {}
}
