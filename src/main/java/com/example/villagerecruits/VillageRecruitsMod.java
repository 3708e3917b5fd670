/*
 * Forge entry point. The constructor runs once at load: it attaches the three deferred registers
 * to the mod event bus, registers the common config spec and network setup, then subscribes
 * handler instances to the game event bus. Registering this instance lets its two handlers clear
 * faction state on server stop and add the mod's commands whenever RegisterCommandsEvent fires.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.commands.DebugCombatCommand;
import com.example.villagerecruits.commands.DebugRecruitCommand;
import com.example.villagerecruits.commands.ForceAttackCommand;
import com.example.villagerecruits.commands.ForceExpansionCommand;
import com.example.villagerecruits.commands.JoinAssaultCommand;
import com.example.villagerecruits.commands.SpawnerCommandEvents;
import com.example.villagerecruits.commands.VRCentersCommand;
import com.example.villagerecruits.commands.VillageCenterCommand;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.diplomacy.EmbargoEventHandler;
import com.example.villagerecruits.events.ExtraClassesStatusMessage;
import com.example.villagerecruits.events.RecruitVillageEvents;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.network.VRNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("village_recruits")
public class VillageRecruitsMod {
    public static final String MODID = "village_recruits";

    public VillageRecruitsMod() {
        // Registry events fire on the mod event bus, not on MinecraftForge.EVENT_BUS, so the
        // deferred registers must be attached to this bus here in the constructor, before those
        // events run.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register blocks / items / block entities via the mod event bus.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);

        // Register config spec (common)
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                VRConfig.COMMON_SPEC
        );

        // Network
        VRNetwork.register();

        // Forge event bus listeners
        MinecraftForge.EVENT_BUS.register(new RecruitVillageEvents());
        MinecraftForge.EVENT_BUS.register(new SpawnerCommandEvents());
        MinecraftForge.EVENT_BUS.register(new EmbargoEventHandler());
        MinecraftForge.EVENT_BUS.register(new ExtraClassesStatusMessage());
        // Registering the instance rather than the class means only non-static @SubscribeEvent
        // methods are picked up, and both handlers below are non-static.
        MinecraftForge.EVENT_BUS.register(this);

        System.out.println("[VillageRecruits] Mod initialized.");
    }

    // Clear all faction state when the server stops.
    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        VillageFactionManager.clearAll();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Each command adds itself from the event, except VRCentersCommand, which takes the
        // dispatcher directly.
        VillageCenterCommand.register(event);
        ForceAttackCommand.register(event);
        JoinAssaultCommand.register(event);
        ForceExpansionCommand.register(event);
        DebugRecruitCommand.register(event);
        DebugCombatCommand.register(event);
        VRCentersCommand.register(event.getDispatcher());
    }
}
