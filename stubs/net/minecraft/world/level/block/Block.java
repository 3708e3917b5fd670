// Stand-in of Minecraft's Block: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
    }

    public final BlockState m_49966_() { return defaultState; }

    /** Plumbing: the registry id of this block (null before registration). */
    public ResourceLocation getId() { return ForgeRegistries.BLOCKS.getKey(this); }

    @Override
    public String toString() { return "Block{" + getId() + "}"; }
}
