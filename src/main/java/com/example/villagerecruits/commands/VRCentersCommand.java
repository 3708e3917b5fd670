/*
 * Lists every village-center position that VillageCenterOwnershipData records for the source's
 * level, one chat line per entry with the position and its owning faction string. The command is
 * gated by the m_6761_(2) predicate and prints a header first. It returns 1 on both paths,
 * including when no center is registered.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class VRCentersCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("vr_centers")
                .requires(src -> src.m_6761_(2))
                .executes(VRCentersCommand::execute)
        );
    }

    private static int execute(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().m_81372_();
        VillageCenterOwnershipData data = VillageCenterOwnershipData.get(level);

        ctx.getSource().m_288197_(
            () -> Component.m_237113_("=== Village Centers Ownership ==="),
            false
        );

        // An empty ownership map still counts as success; only the notice follows the header.
        if (data.getAll().isEmpty()) {
            ctx.getSource().m_288197_(
                () -> Component.m_237113_("Nessun centro registrato."),
                false
            );
            return 1;
        }

        for (Map.Entry<BlockPos, String> entry : data.getAll().entrySet()) {
            // pos and faction are fresh locals for each entry, so each feedback lambda captures
            // that entry's own values.
            BlockPos pos = entry.getKey();
            String faction = entry.getValue();

            ctx.getSource().m_288197_(
                () -> Component.m_237113_("Centro " + pos + " → fazione: " + faction),
                false
            );
        }

        return 1;
    }
}
