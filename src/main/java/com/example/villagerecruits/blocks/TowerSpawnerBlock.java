/*
 * Ties a block to a TowerSpawnerBlockEntity and runs its tick logic on the server only, forwarding
 * each tick to the entity's static onTick.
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
 * Block that generates a tower through its block entity when ticked on the server.
 */
public class TowerSpawnerBlock extends Block implements EntityBlock {

    public TowerSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Every placed block gets its own entity, which keeps that block's generated flag.
     */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TowerSpawnerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // clientside nessun ticker — generazione solo lato server
        if (level.f_46443_) return null;

        // A ticker comes back only for the tower spawner's own entity type; any other type gets
        // null and is not ticked.
        return (type == ModBlockEntities.TOWER_SPAWNER.get()) ? (lvl, pos, st, be) -> {
            // delega al metodo statico della BlockEntity
            if (be instanceof TowerSpawnerBlockEntity spawner) {
                TowerSpawnerBlockEntity.onTick(lvl, pos, st, spawner);
            }
        } : null;
    }
}
