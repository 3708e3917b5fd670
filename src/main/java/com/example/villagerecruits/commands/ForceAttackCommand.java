/*
 * Operator command that makes the faction nearest the player launch an attack on its closest enemy
 * faction. It first picks that faction and its claim center nearest the player. Among all factions
 * the diplomacy manager marks as ENEMY, it then picks the one whose nearest claim center is
 * closest to that center, along with that center. A per-faction cooldown held in a static map
 * throttles repeat use. On success it creates an attack group through AttackGroupManager,
 * announces the assault through AssaultManager, and reports the group id, leader and member count.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.diplomacy.AssaultManager;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;

public class ForceAttackCommand {

    // ===============================
    // COOLDOWN TELEPORT
    // ===============================
    private static final long TELEPORT_COOLDOWN_MS = 10_000L;   // 10 secondi
    /**
     * Maps a faction id to the earliest epoch millisecond at which it may be forced again. The map
     * is static and shared by all levels, since it is keyed by id alone. The shown code only reads
     * and writes entries, never removes them.
     */
    private static final Map<String, Long> NEXT_TELEPORT_TIME = new HashMap<>();

    /** Registra il comando /village_force_attack */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("village_force_attack")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> forceAttack(ctx.getSource()))
        );
    }

    private static int forceAttack(CommandSourceStack source) {

        // Non-player sources such as the console get an error and a 0 result.
        if (!(source.m_81373_() instanceof Player player)) {
            source.m_81352_(Component.m_237113_("Solo un player può usare questo comando."));
            return 0;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        // The faction is chosen by the faction manager from the player's block position. Null ends
        // the command with an error.
        VillageFaction attacker =
                VillageFactionManager.getNearestValidAttackerFaction(level, player.m_20183_());

        if (attacker == null) {
            source.m_81352_(Component.m_237113_("Nessun villaggio vicino trovato."));
            return 0;
        }

        // A null list and an empty list are both rejected, because every later step needs at least
        // one center.
        List<BlockPos> centersA = VillageClaimIntegration.getCentersForFaction(level, attacker.id);
        if (centersA == null || centersA.isEmpty()) {
            source.m_81352_(Component.m_237113_("Il villaggio attaccante non ha claim validi."));
            return 0;
        }

        // The center is picked by the distance value m_123331_ gives to the player's position; on
        // a tie, the first in list order wins.
        BlockPos attackerCenter = centersA.stream()
                .min((a, b) -> Double.compare(a.m_123331_(player.m_20183_()),
                        b.m_123331_(player.m_20183_())))
                .orElse(null);

        if (attackerCenter == null) {
            source.m_81352_(Component.m_237113_("Impossibile determinare il centro attaccante."));
            return 0;
        }

        // CERCA IL NEMICO PIÙ VICINO AL *CENTRO* DELL'ATTACCANTE
        RecruitsDiplomacyManager diplo = FactionEvents.recruitsDiplomacyManager;
        VillageFaction[] foundDefenderHolder = new VillageFaction[1];
        double bestDist = Double.MAX_VALUE;

        // Candidates are skipped if they are null or have no id, if they are the same faction, if
        // their relation from the attacking side is anything other than ENEMY, or if they have no
        // centers. For example, if B's nearest claim scores 100 from the attacking center and C's
        // scores 400, B wins. Because the comparison is strict, a tie keeps whichever faction came
        // first.
        for (VillageFaction vfB : VillageFactionManager.getAllFactions()) {

            if (vfB == null || vfB.id == null) continue;
            if (vfB.id.equals(attacker.id)) continue;
            // Only the relation in the direction from the attacking faction to the candidate is
            // checked.
            if (diplo.getRelation(attacker.id, vfB.id) != RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) continue;

            List<BlockPos> centersB = VillageClaimIntegration.getCentersForFaction(level, vfB.id);
            if (centersB == null || centersB.isEmpty()) continue;

            // Trova il claim di B più vicino al centro di A
            BlockPos nearestB = centersB.stream()
                    .min((a, b) -> Double.compare(a.m_123331_(attackerCenter),
                            b.m_123331_(attackerCenter)))
                    .orElse(null);
            if (nearestB == null) continue;

            double dist = nearestB.m_123331_(attackerCenter);
            if (dist < bestDist) {
                bestDist = dist;
                foundDefenderHolder[0] = vfB;
            }
        }

        VillageFaction foundDefender = foundDefenderHolder[0];
        if (foundDefender == null) {
            source.m_81352_(Component.m_237113_("Nessun villaggio nemico valido trovato."));
            return 0;
        }

        // The loop kept only the faction, not its nearest center, so the center is fetched again
        // and chosen by the same rule.
        List<BlockPos> centersB = VillageClaimIntegration.getCentersForFaction(level, foundDefender.id);
        if (centersB == null || centersB.isEmpty()) {
            source.m_81352_(Component.m_237113_("Il villaggio nemico non ha claim validi."));
            return 0;
        }

        BlockPos defenderCenter = centersB.stream()
                .min((a, b) -> Double.compare(a.m_123331_(attackerCenter),
                        b.m_123331_(attackerCenter)))
                .orElse(null);

        if (defenderCenter == null) {
            source.m_81352_(Component.m_237113_("Impossibile determinare il centro nemico."));
            return 0;
        }

        // ===============================
        // COOLDOWN 10 SECONDI
        // ===============================
        long nowMs = System.currentTimeMillis();
        // The cooldown is checked only after all lookups succeed, so failed attempts never start
        // it. Factions with no entry default to 0 and are always allowed.
        long nextAllowed = NEXT_TELEPORT_TIME.getOrDefault(attacker.id, 0L);

        if (nowMs < nextAllowed) {
            // This rounds the remaining time up to whole seconds: 2500 ms left gives (2500 + 999)
            // / 1000 = 3, and exactly 1000 ms gives 1.
            long wait = (nextAllowed - nowMs + 999) / 1000;
            source.m_81352_(Component.m_237113_(
                    "Cooldown attivo per il teletrasporto forzato. Riprova tra " + wait + " secondi."));
            return 0;
        }

        // The next allowed time is now plus 10 000 ms plus a random 0 to 2000 ms, so the effective
        // wait is 10 to 12 seconds. It is stored before the group is created, so a run that yields
        // no group still uses up the cooldown.
        NEXT_TELEPORT_TIME.put(attacker.id, nowMs + TELEPORT_COOLDOWN_MS + (long) (Math.random() * 2000L));

        // Creo il gruppo
        VillageNPCGroupManager.NPCGroup group =
                AttackGroupManager.createAttackGroup(level, attacker, attackerCenter, foundDefender, defenderCenter);

        // Annuncio immediato
        AssaultManager.announce(level, attacker.id, defenderCenter);

        // A missing group still counts as success and returns 1, and the assault announcement has
        // already been sent by this point.
        if (group == null) {
            source.m_288197_(() -> Component.m_237113_(
                    "Attacco forzato avviato (senza gruppo)."), true);
            return 1;
        }

        // Each group field is null-checked separately, so a partly filled group still produces a
        // report.
        String groupId = group.groupID == null ? "unknown" : group.groupID;
        int memberCount = group.members == null ? 0 : group.members.size();
        String leaderInfo = group.leader == null ? "none" : group.leader.toString();

        source.m_288197_(() -> Component.m_237113_(
                "Attacco forzato: " + attacker.id + " (" + attackerCenter + ") → "
                        + foundDefender.id + " (" + defenderCenter + ")"
                        + "\nGruppo: " + groupId + " leader: " + leaderInfo
                        + " membri: " + memberCount), true);
        // The same summary is also written to standard output, so it reaches the server log
        // whatever the chat settings.
        System.out.println("[VR ATTACK] Forced attack created: attacker=" + attacker.id +
                " attackerCenter=" + attackerCenter + " defender=" + foundDefender.id +
                " defenderCenter=" + defenderCenter + " group=" + groupId +
                " members=" + memberCount + " leader=" + leaderInfo);

        return 1;
    }
}
