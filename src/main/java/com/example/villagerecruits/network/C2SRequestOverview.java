/*
 * Empty client request that makes the server answer the sender with an overview packet and a
 * marker packet, both built by VRQueries for the sender's team.
 */
package com.example.villagerecruits.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client request for overview data. Server replies with a fresh
 * S2COverviewData + S2CMarkerData pair for the requesting player's faction.
 */
public class C2SRequestOverview {

    /**
     * There is no payload: encode writes nothing and decode reads nothing.
     */
    public void encode(FriendlyByteBuf buf) {}
    public static C2SRequestOverview decode(FriendlyByteBuf buf) { return new C2SRequestOverview(); }

    public static void handle(C2SRequestOverview msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            ServerLevel level = sp.m_20194_().m_129783_();
            // A player without a team yields null here. buildOverview then returns zero counts,
            // and buildMarkers marks every village neutral.
            String viewerId = VRQueries.viewerId(sp);
            S2COverviewData overview = VRQueries.buildOverview(level, viewerId);
            S2CMarkerData markers  = VRQueries.buildMarkers(level, viewerId);
            // The overview is sent before the markers, and both are addressed only to the sender.
            VRNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    overview);
            VRNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    markers);
        });
        ctx.setPacketHandled(true);
    }
}
