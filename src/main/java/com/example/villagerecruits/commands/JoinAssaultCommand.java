/*
 * Registers a command that takes one integer id and, when the value from the source's m_81373_ is
 * a ServerPlayer, passes that player and the id to AssaultManager.join. Any other source gets an
 * error message and result 0.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.diplomacy.AssaultManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;

public class JoinAssaultCommand {

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("village_join_assault")
            .then(Commands.m_82129_("id", IntegerArgumentType.integer())
                .executes(ctx -> join(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")))
            )
        );
    }

    private static int join(CommandSourceStack source, int id) {
        // Console and command-block sources fail this pattern match and fall through to the error
        // below.
        if (source.m_81373_() instanceof ServerPlayer sp) {
            AssaultManager.join(sp, id);
            return 1;
        }
        source.m_81352_(Component.m_237113_("Only a player can join an assault."));
        return 0;
    }
}
