// Stand-in of Minecraft's TorchBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TorchBlock extends Block {
    public TorchBlock(BlockBehaviour.Properties properties) { super(properties); }
}
