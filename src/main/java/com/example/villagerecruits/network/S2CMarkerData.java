/*
 * Transfers the marker list from server to client. The packet holds a count followed by each
 * marker's center, faction id, recruit count and relation byte. On arrival it replaces the
 * client's cached list.
 */
package com.example.villagerecruits.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CMarkerData {

    private final List<Marker> markers;

    public S2CMarkerData(List<Marker> markers) {
        this.markers = markers;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(markers.size());
        for (Marker m : markers) {
            buf.m_130064_(m.center);
            buf.m_130070_(m.factionId);
            buf.m_130130_(m.recruitCount);
            buf.writeByte(m.relation);
        }
    }

    /**
     * decode must read the fields in exactly the order encode wrote them; a change on one side
     * shifts every later field.
     */
    public static S2CMarkerData decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Marker> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            BlockPos center = buf.m_130135_();
            String factionId = buf.m_130277_();
            int count = buf.m_130242_();
            byte rel = buf.readByte();
            list.add(new Marker(center, factionId, count, rel));
        }
        return new S2CMarkerData(list);
    }

    public static void handle(S2CMarkerData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Assigns the decoded list as a whole to the volatile cache field, so readers see either
        // the old list or the new one.
        ctx.enqueueWork(() -> VRClientCache.markers = msg.markers);
        ctx.setPacketHandled(true);
    }
}
