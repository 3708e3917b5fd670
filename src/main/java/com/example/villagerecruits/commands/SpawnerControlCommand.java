/*
 * Adds two subcommands under one root, each gated by the source predicate m_6761_(2), that set or
 * clear the static DISABLE_SPAWNER flag on BasicVillagerSpawnerBlockEntity and confirm the change
 * to the caller. Because the flag is a single static field, one toggle is seen by every block
 * entity that reads it, and nothing here saves it with the world.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.blocks.BasicVillagerSpawnerBlockEntity;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class SpawnerControlCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        dispatcher.register(
            Commands.m_82127_("vr")
                .then(Commands.m_82127_("disable_spawner")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> {
                        // Both subcommands write the same field, so the last one run decides the
                        // state.
                        BasicVillagerSpawnerBlockEntity.DISABLE_SPAWNER = true;
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Spawner disabilitato."), false);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("enable_spawner")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> {
                        BasicVillagerSpawnerBlockEntity.DISABLE_SPAWNER = false;
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Spawner abilitato."), false);
                        return 1;
                    })
                )
        );
    }
}
