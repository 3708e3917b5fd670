/*
 * Registers the mod's operator commands when Forge fires its command-registration event.
 * /build_barracks finds the faction nearest the player, asks VillageSlots for a free slot, tries
 * VillageBuildingManager.tryBuildStructure, and marks the slot used only when that succeeds. /vf
 * debug prints each faction's economy, recruits and claim status, with elimination and transfer
 * flags derived from VillageClaimIntegration. /vf evolution prints the last evolution log that
 * VillageRecruitEvolution holds for the nearest faction. All three only read shared faction data,
 * apart from the slot bookkeeping done by /build_barracks.
 */
package com.example.villagerecruits.structures;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.events.VillageRecruitEvolution;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VillageCommands {

    /**
     * Both /vf registrations use the same literal. Brigadier merges literal nodes that share a
     * name, so debug and evolution end up as children of a single /vf node. Each tree also carries
     * the requires predicate source.m_6761_(2).
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {

        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // ================= /BUILD_BARRACKS =================
        dispatcher.register(
                Commands.m_82127_("build_barracks")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {

                            CommandSourceStack source = ctx.getSource();

                            Entity entity = source.m_81373_();
                            // A source without a Player entity, such as the server console, gets 0
                            // with no message. Every other outcome below, including the failure
                            // replies, returns 1.
                            if (!(entity instanceof Player player)) return 0;

                            ServerLevel level = (ServerLevel) player.m_9236_();

                            VillageFaction faction =
                                    VillageFactionManager.getNearestFaction(level, player.m_20183_());

                            // A faction without a center could not pass tryBuildStructure anyway,
                            // so both cases get the same reply here.
                            if (faction == null || faction.center == null) {
                                source.m_288197_(
                                        () -> Component.m_237113_("Nessun villaggio trovato nelle vicinanze!"),
                                        false
                                );
                                return 1;
                            }

                            // Assicurati che gli slot esistano
                            VillageSlots.generateSlots(level, faction.id, faction.center);

                            // generateSlots above only makes sure the faction has a list and a
                            // cursor, then queues a task; VillageSlotQueue adds the slots on later
                            // server ticks. On the first use for a faction with nothing loaded,
                            // this lookup therefore finds no slot yet. Each call queues another
                            // task, and addSlotIfNew filters out positions already held.
                            // getFreeSlot also moves the faction's cursor past the slot it
                            // returns, so after a failed build the next call starts at the
                            // following slot while this one stays unused.
                            BlockPos slot = VillageSlots.getFreeSlot(faction.id);
                            if (slot == null) {
                                source.m_81352_(
                                        Component.m_237113_("Nessuno slot disponibile!")
                                );
                                return 1;
                            }

                            boolean built = VillageBuildingManager.tryBuildStructure(level, faction.id, slot);

                            // 🔥 se NON costruisce → NON marcare
                            if (!built) {
                                source.m_288197_(
                                        () -> Component.m_237113_("Slot non valido!"),
                                        false
                                );
                                return 1;
                            }

                            // ✅ SOLO se costruito → marca usato
                            VillageSlots.markUsed(faction.id, slot);

                            source.m_288197_(
                                    () -> Component.m_237113_("Barracks costruita nel villaggio " + faction.id),
                                    false
                            );

                            return 1;
                        })
        );

        // ================= /VF DEBUG =================
        dispatcher.register(
                Commands.m_82127_("vf")
                        .requires(source -> source.m_6761_(2))
                        .then(
                                Commands.m_82127_("debug")
                                        .executes(ctx -> {

                                            // Changes nothing. It walks every known faction and
                                            // computes the elimination and transfer flags here
                                            // purely for display.
                                            CommandSourceStack source = ctx.getSource();
                                            ServerLevel level = source.m_81372_();

                                            source.m_288197_(() -> Component.m_237113_("=== VillageRecruits DEBUG ==="), false);

                                            for (VillageFaction faction : VillageFactionManager.getAllFactions()) {

                                                BlockPos c = faction.center;

                                                boolean hasOwnClaim = VillageClaimIntegration.hasClaim(level, faction.id);
                                                String claimAtCenter = (c != null) ? VillageClaimIntegration.getFactionIdAt(level, c) : null;
                                                boolean isInsideAnyClaim = (claimAtCenter != null);

                                                // The && short-circuit keeps equals away from a null
                                                // claimAtCenter. A center inside the faction's own
                                                // claim counts as inside a claim but not as foreign.
                                                boolean centerInsideForeignClaim =
                                                        isInsideAnyClaim && !claimAtCenter.equals(faction.id);

                                                boolean wouldBeEliminated;
                                                boolean wouldBeTransferred;

                                                // A null center always reports elimination.
                                                // Otherwise, take faction a with 3 recruits and no
                                                // claim of its own: a center outside every claim
                                                // gives eliminated true and transferred false, while
                                                // a center inside b's claim gives eliminated false
                                                // and transferred true. With no recruits, both flags
                                                // stay false unless the center is null.
                                                wouldBeEliminated =
                                                        c == null ||
                                                                (!hasOwnClaim &&
                                                                        !isInsideAnyClaim &&
                                                                        !faction.recruits.isEmpty());
                                                wouldBeTransferred =
                                                        !hasOwnClaim &&
                                                                centerInsideForeignClaim &&
                                                                !faction.recruits.isEmpty();

                                                // Builds one multi-line message per faction,
                                                // followed by a separator line, so the output stays
                                                // grouped per faction.
                                                String msg =
                                                        "Fazione: " + faction.id + "\n" +
                                                                "Centro: " + faction.center + "\n" +
                                                                "Economia: " + faction.economyPoints + "\n" +
                                                                "Recruit: " + faction.recruits.size() + "\n" +
                                                                "--- CLAIM INFO ---\n" +
                                                                "Ha proprio claim: " + hasOwnClaim + "\n" +
                                                                "Claim al centro: " + claimAtCenter + "\n" +
                                                                "Centro dentro un claim: " + isInsideAnyClaim + "\n" +
                                                                "Centro dentro claim altrui: " + centerInsideForeignClaim + "\n" +
                                                                "--- CLEANUP CHECK ---\n" +
                                                                "Verrebbe eliminato: " + wouldBeEliminated + "\n" +
                                                                "Verrebbe trasferito: " + wouldBeTransferred;

                                                source.m_288197_(() -> Component.m_237113_(msg), false);
                                                source.m_288197_(() -> Component.m_237113_("-----------------------------"), false);
                                            }

                                            return 1;
                                        })
                        )
        );

        dispatcher.register(
                Commands.m_82127_("vf")
                        .requires(source -> source.m_6761_(2))
                        .then(
                                Commands.m_82127_("evolution")
                                        .executes(ctx -> {

                                            // Returns 0 for a non-player source or when no faction
                                            // is found nearby. It returns 1 both when a log is
                                            // shown and when none has been recorded. Unlike
                                            // /build_barracks, it does not require the faction to
                                            // have a center.
                                            CommandSourceStack source = ctx.getSource();
                                            ServerLevel level = source.m_81372_();

                                            Entity entity = source.m_81373_();

                                            // Se usato in console → non ha posizione
                                            if (!(entity instanceof Player player)) {
                                                source.m_81352_(Component.m_237113_("Comando disponibile solo per giocatori."));
                                                return 0;
                                            }

                                            // 🔥 trova fazione più vicina
                                            VillageFaction faction =
                                                    VillageFactionManager.getNearestFaction(level, player.m_20183_());

                                            if (faction == null) {
                                                source.m_81352_(Component.m_237113_("Nessuna fazione trovata nelle vicinanze."));
                                                return 0;
                                            }

                                            // 🔥 prendi log evoluzione
                                            String log = VillageRecruitEvolution.getLastEvolutionLog(faction.id);

                                            if (log == null) {
                                                source.m_288197_(
                                                        () -> Component.m_237113_("Nessuna evoluzione registrata per la fazione " + faction.id),
                                                        false
                                                );
                                                return 1;
                                            }

                                            // 🔥 output completo
                                            source.m_288197_(
                                                    () -> Component.m_237113_(
                                                            "=== Ultima Evoluzione ===\n" +
                                                                    "Fazione: " + faction.id + "\n\n" +
                                                                    log
                                                    ),
                                                    false
                                            );

                                            return 1;
                                        })
                        )
        );
    }
}
