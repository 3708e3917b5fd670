/*
 * Subscribed to the Forge event bus, so each command-registration event passes its dispatcher to
 * SpawnerControlCommand.register.
 */
package com.example.villagerecruits.commands;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnerCommandEvents {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SpawnerControlCommand.register(event.getDispatcher());
    }
}
