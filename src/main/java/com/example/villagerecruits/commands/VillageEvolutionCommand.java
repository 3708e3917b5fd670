/*
 * Registers an evolution subcommand that finds the faction nearest the executing player and prints
 * the last evolution log VillageRecruitEvolution holds for that faction's id. If the source does
 * not resolve to a player through m_230896_, the command returns 0 with no message. A missing
 * faction is reported as an error with result 0. A missing log is only reported and still returns
 * 1.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.events.VillageRecruitEvolution;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class VillageEvolutionCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        dispatcher.register(
            Commands.m_82127_("vf")
                .then(Commands.m_82127_("evolution")
                    .executes(ctx -> {

                        CommandSourceStack source = ctx.getSource();
                        ServerPlayer player = source.m_230896_();

                        // Non-player sources stop here silently, unlike the faction-missing case
                        // below, which sends an error.
                        if (player == null) return 0;

                        VillageFaction faction =
                            VillageFactionManager.getNearestFaction(player.m_284548_(),
                                                                    player.m_20183_());

                        if (faction == null) {
                            source.m_81352_(Component.m_237113_("Nessuna fazione trovata."));
                            return 0;
                        }

                        String log = VillageRecruitEvolution.getLastEvolutionLog(faction.id);

                        if (log == null) {
                            source.m_288197_(() ->
                                Component.m_237113_("Nessuna evoluzione registrata per " + faction.id),
                                false);
                            return 1;
                        }

                        // The log is appended after two header lines joined with newline
                        // characters, so a log containing its own line breaks is shown as is.
                        source.m_288197_(() -> Component.m_237113_(
                            "=== Ultima Evoluzione ===\n" +
                            "Fazione: " + faction.id + "\n" +
                            log
                        ), false);

                        return 1;
                    })
                )
        );
    }
}
