/*
 * Carries a faction's village count and economy points to the client, where they are stored in
 * VRClientCache.
 */
package com.example.villagerecruits.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COverviewData {

    private final int villageCount;
    private final int economyPoints;

    public S2COverviewData(int villageCount, int economyPoints) {
        this.villageCount = villageCount;
        this.economyPoints = economyPoints;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(villageCount);
        buf.m_130130_(economyPoints);
    }

    public static S2COverviewData decode(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation reads villageCount first, matching the order in
        // encode.
        return new S2COverviewData(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(S2COverviewData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            VRClientCache.villageCount   = msg.villageCount;
            VRClientCache.economyPoints  = msg.economyPoints;
            // Set last, so that code which sees hasOverview as true through this volatile write
            // also sees the two numbers already written.
            VRClientCache.hasOverview    = true;
        });
        ctx.setPacketHandled(true);
    }
}
