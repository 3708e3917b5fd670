// Stand-in of Minecraft's LoomBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LoomBlock extends Block {
    public LoomBlock(BlockBehaviour.Properties properties) { super(properties); }
}
