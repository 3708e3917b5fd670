// Stand-in of Minecraft's BlastFurnaceBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlastFurnaceBlock extends Block {
    public BlastFurnaceBlock(BlockBehaviour.Properties properties) { super(properties); }
}
