/*
 * Registers two commands for sources passing m_6761_(0). The first reports the main center of the
 * faction that VillageFactionManager finds nearest the source. The second walks every faction from
 * getAllFactions and prints its main center and each additional center, with a whole-block
 * distance from the source. Both read the source's level and position at run time, turning the
 * position into a BlockPos. They return 0 when there is nothing to show and 1 otherwise. Messages
 * embed § colour codes in literal text.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;

public class VillageCenterCommand {

    public static void register(RegisterCommandsEvent event) {

        // /villcenter → mostra il centro più vicino
        event.getDispatcher().register(
            Commands.m_82127_("villcenter")
                .requires(src -> src.m_6761_(0))
                .executes(ctx -> showNearestCenter(ctx.getSource()))
        );

        // /villcenters → mostra TUTTI i centri di tutte le fazioni
        event.getDispatcher().register(
            Commands.m_82127_("villcenters")
                .requires(src -> src.m_6761_(0))
                .executes(ctx -> showAllCenters(ctx.getSource()))
        );
    }


    // =====================================================================
    //  1) MOSTRA IL CENTRO PIÙ VICINO (/villcenter)
    // =====================================================================
    private static int showNearestCenter(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos playerPos = BlockPos.m_274446_(source.m_81371_());

        var faction = VillageFactionManager.getNearestFaction(level, playerPos);

        // A faction with no main center is handled like no faction at all: the same not-found
        // message is shown and the result is 0.
        if (faction == null || faction.center == null) {
            source.m_288197_(() ->
                Component.m_237113_("[VR CENTER] Nessun villaggio trovato."), false);
            return 0;
        }

        // copia in variabile finale per la lambda
        BlockPos c = faction.center;

        source.m_288197_(() ->
            Component.m_237113_(
                "[VR CENTER] Centro principale di " + faction.id +
                " → " + c.m_123341_() + " " + c.m_123342_() + " " + c.m_123343_()
            ),
            false
        );

        return 1;
    }


    // =====================================================================
    //  2) MOSTRA TUTTI I CENTRI DI TUTTE LE FAZIONI (/villcenters)
    // =====================================================================
    private static int showAllCenters(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        BlockPos playerPos = BlockPos.m_274446_(source.m_81371_());

        Collection<VillageFaction> allFactions = VillageFactionManager.getAllFactions();

        if (allFactions.isEmpty()) {
            source.m_288197_(() ->
                Component.m_237113_("[VR CENTERS] Nessuna fazione trovata."), false);
            return 0;
        }

        // Each faction prints a header, then its main center if one is set, then either every
        // additional center or a placeholder when that list is empty.
        for (VillageFaction faction : allFactions) {
            source.m_288197_(() ->
                Component.m_237113_("§e=== Fazione: " + faction.id + " ==="), false);

            // Centro principale
            if (faction.center != null) {
                // The printed distance is the square root of m_123331_ cut to an int by the cast.
                // For example, 2500 prints 50, and 2600 (about 50.99) also prints 50.
                double dist = Math.sqrt(faction.center.m_123331_(playerPos));
                source.m_288197_(() ->
                    Component.m_237113_(
                        "§a[PRINCIPALE] §f" +
                        faction.center.m_123341_() + " " +
                        faction.center.m_123342_() + " " +
                        faction.center.m_123343_() +
                        "  §7(distanza: " + (int) dist + ")"
                    ),
                    false
                );
            }

            // Centri secondari / conquistati
            if (!faction.additionalCenters.isEmpty()) {
                // dist is declared inside the loop body, so each lambda captures the distance for
                // its own extra center.
                for (BlockPos extra : faction.additionalCenters) {
                    double dist = Math.sqrt(extra.m_123331_(playerPos));
                    source.m_288197_(() ->
                        Component.m_237113_(
                            "§b[CONQUISTATO] §f" +
                            extra.m_123341_() + " " +
                            extra.m_123342_() + " " +
                            extra.m_123343_() +
                            "  §7(distanza: " + (int) dist + ")"
                        ),
                        false
                    );
                }
            } else {
                // The placeholder is printed even when the main center is also missing, so such a
                // faction shows only its header and this line.
                source.m_288197_(() ->
                    Component.m_237113_("§7(Nessun centro conquistato)"), false);
            }
        }

        return 1;
    }
}
