// Stand-in of Minecraft's BellBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BellBlock extends Block {
    public BellBlock(BlockBehaviour.Properties properties) { super(properties); }
}
