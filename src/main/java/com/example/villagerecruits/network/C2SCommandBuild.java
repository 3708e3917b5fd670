/*
 * Carries one chosen position from a faction leader to the server, where it is passed to
 * VillageExpansionManager.expandToSpot. The handler first checks leadership and faction
 * membership. It then runs the expansion under FACTION_LOCK, with a callback that sends each
 * feedback string to the sender in chat.
 */
package com.example.villagerecruits.network;

import com.example.villagerecruits.expansion.VillageExpansionManager;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the faction leader to found a new village at a chosen spot.
 * The server hands the spot to the expansion manager and relays its
 * feedback messages to the player.
 */
public class C2SCommandBuild {

    private final BlockPos chosenSpot;

    public C2SCommandBuild(BlockPos chosenSpot) {
        this.chosenSpot = chosenSpot;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(chosenSpot);
    }

    public static C2SCommandBuild decode(FriendlyByteBuf buf) {
        return new C2SCommandBuild(buf.m_130135_());
    }

    public static void handle(C2SCommandBuild msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Queued onto the server thread, since the handler is consumed on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            ServerLevel level = sp.m_20194_().m_129783_();
            if (!VRQueries.isTeamLeader(sp)) { feedback(sp, "Only the faction leader can found villages."); return; }
            String factionId = VRQueries.viewerId(sp);
            if (factionId == null) { feedback(sp, "You are not in a faction."); return; }

            synchronized (VillageFactionManager.FACTION_LOCK) {
                // getOrCreate means that a team with no stored VillageFaction gets one created
                // here before the expansion runs.
                VillageFaction faction = VillageFactionManager.getOrCreate(factionId);
                // The feedback lambda closes over sp, so every message from the expansion goes
                // only to the requesting player, with the same prefix.
                VillageExpansionManager.expandToSpot(
                        level, faction, msg.chosenSpot, s -> feedback(sp, s));
            }
        });
        ctx.setPacketHandled(true);
    }

    private static void feedback(ServerPlayer sp, String text) {
        sp.m_213846_(Component.m_237113_("[Village Recruits] " + text));
    }
}
