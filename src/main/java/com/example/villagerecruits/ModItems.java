/*
 * Registers one block item for the basic spawner under the same registry name as the block; the
 * supplier calls get() on the block's registry object, so it only works once that block is
 * registered.
 */
package com.example.villagerecruits;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the BlockItem for the Basic Villager Spawner.
 */
public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, VillageRecruitsMod.MODID);

    public static final RegistryObject<Item> BASIC_VILLAGER_SPAWNER_ITEM = ITEMS.register(
            "basic_villager_spawner",
            () -> new BlockItem(ModBlocks.BASIC_VILLAGER_SPAWNER.get(), new Item.Properties())
    );
}
