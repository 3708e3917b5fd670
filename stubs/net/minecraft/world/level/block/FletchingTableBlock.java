// Stand-in of Minecraft's FletchingTableBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FletchingTableBlock extends Block {
    public FletchingTableBlock(BlockBehaviour.Properties properties) { super(properties); }
}
