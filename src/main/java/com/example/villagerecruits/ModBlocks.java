/*
 * Declares the mod's deferred block register and two spawner blocks that share one property chain,
 * the tower block adding a single extra call. Nothing is built when the class loads; each supplier
 * runs only after BLOCKS is attached to the mod event bus and Forge fires block registration.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.blocks.BasicVillagerSpawnerBlock;
import com.example.villagerecruits.blocks.TowerSpawnerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers all blocks for the VillageRecruits mod.
 */
public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, VillageRecruitsMod.MODID);

    public static final RegistryObject<Block> BASIC_VILLAGER_SPAWNER = BLOCKS.register(
            "basic_villager_spawner",
            () -> new BasicVillagerSpawnerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(1.0f)
                    .m_60955_())
    );

    /**
     * Unlike the basic spawner, this block has no BlockItem registered in ModItems.
     */
    public static final RegistryObject<Block> TOWER_SPAWNER = BLOCKS.register(
            "tower_spawner",
            () -> new TowerSpawnerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(1.0f)
                    .m_60955_()
                    // No item drop when broken.
                    .m_222994_())
    );
}
