// Stand-in of Minecraft's BlockState: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block) { super(block); }
}
