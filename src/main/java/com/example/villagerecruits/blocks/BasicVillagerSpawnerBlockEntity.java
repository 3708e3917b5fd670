/*
 * Spawns sixteen villagers on the block entity's first server tick and then removes its own block,
 * so each placed block fires at most once.
 */
package com.example.villagerecruits.blocks;

import com.example.villagerecruits.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BasicVillagerSpawnerBlockEntity extends BlockEntity {
    /**
     * Static, so one assignment pauses every spawner at once; it is checked before the activation
     * flag, so a disabled spawner stays unspent.
     */
    public static boolean DISABLE_SPAWNER = false;

    private boolean activated = false;

    public BasicVillagerSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BASIC_VILLAGER_SPAWNER_BE.get(), pos, state);
    }

    public void tickServer() {
        if (DISABLE_SPAWNER) return;
        if (this.activated) return;
        // Set before the server-level check, so a tick on any other level still uses up the single
        // activation.
        this.activated = true;

        if (this.f_58857_ instanceof ServerLevel server) {
            for (int i = 0; i < 16; i++) {
                Villager v = new Villager(EntityType.f_20492_, server);
                // Each villager stands one block above the block, centred on it (x+0.5, z+0.5),
                // facing a random yaw between 0 and 360 degrees.
                v.m_7678_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 1, this.f_58858_.m_123343_() + 0.5, server.f_46441_.m_188501_() * 360.0F, 0.0F);
                server.m_7967_(v);
            }
            this.f_58857_.m_7471_(this.f_58858_, false);
        }
    }
}
