// Stand-in of Minecraft's ComposterBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ComposterBlock extends Block {
    public ComposterBlock(BlockBehaviour.Properties properties) { super(properties); }
}
