/*
 * Operator command that forces the faction nearest the player to expand. Expansion is immediate by
 * default, or delayed through the "delayed" subcommand. A "debug" subcommand toggles a static flag
 * that decides whether the expansion manager's progress messages are echoed. forceExpand resolves
 * the faction, passes the expansion manager a Consumer that routes messages through debug, and
 * reports success or failure from the boolean it returns.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.expansion.VillageExpansionManager;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;

public class ForceExpansionCommand {

    /**
     * This flag is public, static and starts as true. It is shared by every command source, can be
     * changed at runtime by the debug subcommand, and only affects messages sent through debug.
     */
    public static boolean DEBUG = true;

    /**
     * The bare literal runs immediate expansion, "delayed" runs with immediate set to false, and
     * "debug" followed by a boolean calls setDebug.
     */
    public static void register(RegisterCommandsEvent event) {

        event.getDispatcher()
                .register(Commands.m_82127_("village_force_expand")

                        // Accessibile solo OP livello 2
                        .requires(src -> src.m_6761_(2))

                        // /village_force_expand
                        .executes(ctx -> forceExpand(ctx.getSource(), true))

                        // /village_force_expand delayed
                        .then(Commands.m_82127_("delayed")
                                .executes(ctx -> forceExpand(ctx.getSource(), false))
                        )

                        // /village_force_expand debug [true/false]
                        .then(Commands.m_82127_("debug")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(ForceExpansionCommand::setDebug)
                                )
                        )
                );
    }

    private static int setDebug(CommandContext<CommandSourceStack> ctx) {
        // The argument name must match the "enabled" name used when the node was registered.
        DEBUG = BoolArgumentType.getBool(ctx, "enabled");

        ctx.getSource().m_288197_(
                () -> Component.m_237113_("[VR EXP] Debug espansione: " + (DEBUG ? "ON" : "OFF")),
                true
        );

        System.out.println("[VR EXP] Debug espansione impostato a " + DEBUG);
        return 1;
    }

    private static int forceExpand(CommandSourceStack source, boolean immediate) {

        // Non-player sources get an error and a 0 result before any faction lookup.
        if (!(source.m_81373_() instanceof Player player)) {
            source.m_81352_(Component.m_237113_("Solo un player puo' usare questo comando."));
            return 0;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();

        VillageFaction fac =
                VillageFactionManager.getNearestValidAttackerFaction(level, player.m_20183_());

        if (fac == null) {
            source.m_81352_(Component.m_237113_("Nessun villaggio valido trovato vicino a te."));
            return 0;
        }

        // The consumer captures this source, so expansion messages go to the player who ran the
        // command. The flag is checked on every message, not once per run.
        Consumer<String> debug =
                msg -> debug(source, msg);

        boolean ok =
                VillageExpansionManager.forceExpansionForFaction(level, fac, immediate, debug);

        if (ok) {
            source.m_288197_(
                    () -> Component.m_237113_("[VR EXP] Espansione forzata avviata per '" + fac.id + "'."),
                    true
            );
            return 1;
        }

        // A false result from the expansion manager returns 0; the reason is given only by debug
        // messages or the log.
        source.m_81352_(Component.m_237113_(
                "[VR EXP] Espansione forzata fallita per '" + fac.id + "' (vedi debug/log).")
        );
        return 0;
    }

    private static void debug(CommandSourceStack source, String msg) {
        // With the flag off, messages are dropped entirely and are neither logged nor sent.
        if (!DEBUG) return;

        System.out.println("[VR EXP DEBUG] " + msg);
        source.m_243053_(Component.m_237113_("\u00A7e[VR EXP] \u00A7r" + msg));
    }
}
