// Stand-in of Minecraft's ChestBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ChestBlock extends Block {
    public ChestBlock(BlockBehaviour.Properties properties) { super(properties); }
}
