// Stand-in of Minecraft's BlockEntity: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockState blockState;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    /** Plumbing: this block entity's data (saveAdditional into a new tag). */
    public CompoundTag saveToTag() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** Plumbing. */
    public BlockEntityType<?> getType() { return type; }

    /** Plumbing. */
    public BlockState getBlockState() { return blockState; }

    /** Plumbing. */
    public BlockPos getBlockPos() { return f_58858_; }

    /** Plumbing: set by the level when the block entity is placed. */
    public void setLevel(Level level) { this.f_58857_ = level; }

    /** Plumbing: the block was replaced or removed. */
    public void setRemoved() { removed = true; }

    /** Plumbing. */
    public boolean isRemoved() { return removed; }
}
