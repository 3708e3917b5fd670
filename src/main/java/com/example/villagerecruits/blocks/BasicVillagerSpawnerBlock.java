/*
 * Each placed block gets its own BasicVillagerSpawnerBlockEntity. On the server, the level is
 * given a ticker that passes every tick to that entity's tickServer, and client levels get no
 * ticker.
 */
package com.example.villagerecruits.blocks;

import com.example.villagerecruits.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block that spawns a group of villagers through its block entity when ticked on the server.
 */
public class BasicVillagerSpawnerBlock extends Block implements EntityBlock {

    public BasicVillagerSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BasicVillagerSpawnerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Returning null on the client means tickServer is never called there, whatever the block
        // entity type.
        if (level.f_46443_) return null;

        // Any other block entity type gets null, and the instanceof check inside the lambda
        // narrows the generic entity before calling it.
        return (type == ModBlockEntities.BASIC_VILLAGER_SPAWNER_BE.get()) ? (lvl, pos, st, be) -> {
            if (be instanceof BasicVillagerSpawnerBlockEntity spawner) {
                spawner.tickServer();
            }
        } : null;
    }
}
