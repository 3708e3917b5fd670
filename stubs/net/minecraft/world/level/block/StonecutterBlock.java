// Stand-in of Minecraft's StonecutterBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StonecutterBlock extends Block {
    public StonecutterBlock(BlockBehaviour.Properties properties) { super(properties); }
}
