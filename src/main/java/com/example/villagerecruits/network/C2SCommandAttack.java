/*
 * Carries an attack order from client to server as two block positions: the leader's own village
 * center and the target village center. On the server thread, handle checks that the sender leads
 * a faction, owns the attacking claim and is targeting another faction's claim. It then asks
 * AttackGroupManager to form the attack group and reports the outcome in chat. Every rejection
 * ends with a prefixed chat message.
 */
package com.example.villagerecruits.network;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the faction leader to launch an attack from one of their own
 * villages against a village claimed by another faction.
 */
public class C2SCommandAttack {

    private final BlockPos attackerCenter;
    private final BlockPos targetCenter;

    public C2SCommandAttack(BlockPos attackerCenter, BlockPos targetCenter) {
        this.attackerCenter = attackerCenter;
        this.targetCenter   = targetCenter;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(attackerCenter);
        buf.m_130064_(targetCenter);
    }

    public static C2SCommandAttack decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first read fills attackerCenter and the
        // second fills targetCenter, matching the order encode wrote them.
        return new C2SCommandAttack(buf.m_130135_(), buf.m_130135_());
    }

    public static void handle(C2SCommandAttack msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Work is queued because the handler is consumed on the network thread; world and faction
        // state are touched only inside this lambda.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            ServerLevel level = sp.m_20194_().m_129783_();
            // Leadership is checked before faction membership, so a player with no team gets the
            // leader message, since isTeamLeader returns false without a team.
            if (!VRQueries.isTeamLeader(sp)) { feedback(sp, "Only the faction leader can command attacks."); return; }
            String attackerId = VRQueries.viewerId(sp);
            if (attackerId == null) { feedback(sp, "You are not in a faction."); return; }

            // The ownership checks and the group creation share one hold of FACTION_LOCK, the same
            // lock that VRQueries and the build handler take around faction-manager access.
            synchronized (VillageFactionManager.FACTION_LOCK) {
                String ownerAtAtt = VillageClaimIntegration.getFactionIdAtClaimCenter(level, msg.attackerCenter);
                if (ownerAtAtt == null || !ownerAtAtt.equals(attackerId)) {
                    feedback(sp, "That village is not yours.");
                    return;
                }
                String defId = VillageClaimIntegration.getFactionIdAtClaimCenter(level, msg.targetCenter);
                // Rejects targets with no claiming faction as well as the attacker's own villages.
                if (defId == null || defId.equals(attackerId)) {
                    feedback(sp, "Invalid attack target.");
                    return;
                }

                VillageFaction attacker = VillageFactionManager.getOrCreate(attackerId);
                VillageFaction defender = VillageFactionManager.getOrCreate(defId);
                BlockPos attGroupCenter = VillageClaimIntegration.getClaimCenterAt(level, msg.attackerCenter);
                // If no claim center is found for the given position, the client-sent position
                // itself becomes the attack group's origin.
                if (attGroupCenter == null) attGroupCenter = msg.attackerCenter;

                VillageNPCGroupManager.NPCGroup g =
                        AttackGroupManager.createAttackGroup(
                                level, attacker, attGroupCenter, defender, msg.targetCenter, true);

                if (g != null) {
                    feedback(sp, "Attack launched against " + defId + ".");
                } else {
                    feedback(sp, "Could not launch the attack (not enough troops or invalid target).");
                }
            }
        });
        ctx.setPacketHandled(true);
    }

    private static void feedback(ServerPlayer sp, String text) {
        sp.m_213846_(Component.m_237113_("[Village Recruits] " + text));
    }
}
