/*
 * Declares the deferred register for block entity types under the mod id and binds each spawner
 * block entity constructor to its one matching block. The suppliers call get() on the ModBlocks
 * registry objects, so they can only run once those blocks are in the block registry. That is why
 * they are lazy lambdas rather than values built when the class loads.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.blocks.BasicVillagerSpawnerBlockEntity;
import com.example.villagerecruits.blocks.TowerSpawnerBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers all block entity types for the VillageRecruits mod.
 */
public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, VillageRecruitsMod.MODID);

    public static final RegistryObject<BlockEntityType<BasicVillagerSpawnerBlockEntity>> BASIC_VILLAGER_SPAWNER_BE =
            BLOCK_ENTITIES.register("basic_villager_spawner", () ->
                    BlockEntityType.Builder.m_155273_(BasicVillagerSpawnerBlockEntity::new,
                            new Block[]{ModBlocks.BASIC_VILLAGER_SPAWNER.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<TowerSpawnerBlockEntity>> TOWER_SPAWNER =
            BLOCK_ENTITIES.register("tower_spawner", () ->
                    BlockEntityType.Builder.m_155273_(TowerSpawnerBlockEntity::new,
                            new Block[]{ModBlocks.TOWER_SPAWNER.get()}).m_58966_(null));
}
