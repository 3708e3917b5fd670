package com.example.villagerecruits;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** S1: the start loads the mod: registries, channel, handlers and commands. */
class ModLoadingTest {

    @Test
    void startLoadsTheModAndItsCommands() throws Exception {
        String out = Console.run("villcenters", "stop");
        assertTrue(out.contains("[VillageRecruits] Mod initialized."), out);
        assertTrue(out.contains("[VR CENTERS] Nessuna fazione trovata."), out);

        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("village_recruits", "basic_villager_spawner")));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("village_recruits", "tower_spawner")));
        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("village_recruits", "basic_villager_spawner")));
        assertSame(ModBlockEntities.TOWER_SPAWNER.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("village_recruits", "tower_spawner")));
        assertSame(ModBlockEntities.BASIC_VILLAGER_SPAWNER_BE.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("village_recruits", "basic_villager_spawner")));
    }
}
