/*
 * Boots a console server through Console.run, feeds it commands, and then checks three things: the
 * printed output, the Forge registries and a fresh command dispatcher. The first villcenters runs
 * before any recruit block exists, so it prints the no-faction line. After a recruit block, one
 * recruit and five ticks, a faction named from the block's coordinates is listed. The assertions
 * after the run read static state left once "stop" has been processed.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.faction.VillageFactionManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** The start loads the mod: registries, handlers and commands; stopping clears the factions. */
class ModLoadingTest {

    @Test
    void startLoadsTheModAndItsCommands() throws Exception {
        // villcenters is issued twice, before and after the village exists, so both of its
        // outcomes appear in one output.
        String out = Console.run("villcenters", "setblock 0 64 0 recruits:recruit_block",
                "summon recruits:recruit 2 64 2", "tick 5", "villcenters", "stop");
        assertTrue(out.contains("[VillageRecruits] Mod initialized."), out);
        assertTrue(out.contains("[VR CENTERS] Nessuna fazione trovata."), out);
        assertTrue(out.contains("=== Fazione: village_0_64_0 ==="), out);
        assertTrue(VillageFactionManager.getAllFactions().isEmpty(), "onServerStopped clears the factions");

        // These lookups run after the server has stopped; a null result means the id was never
        // registered.
        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("village_recruits", "basic_villager_spawner")));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("village_recruits", "tower_spawner")));
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("village_recruits", "basic_villager_spawner")));
        assertSame(ModBlockEntities.TOWER_SPAWNER.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("village_recruits", "tower_spawner")));
        assertSame(ModBlockEntities.BASIC_VILLAGER_SPAWNER_BE.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("village_recruits", "basic_villager_spawner")));

        // A new dispatcher, not the server's: posting the event to it collects only what the
        // registered handlers add, and the set comparison fails on any extra or missing root
        // command.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        Set<String> roots = dispatcher.getRoot().getChildren().stream().map(CommandNode::getName).collect(Collectors.toSet());
        assertEquals(Set.of("villcenter", "villcenters", "vr_centers", "village_force_attack", "village_join_assault",
                "village_force_expand", "debugrecruit", "debugcombat", "vr", "build_barracks", "vf"), roots);
    }
}
