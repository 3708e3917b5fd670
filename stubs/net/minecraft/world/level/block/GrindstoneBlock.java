// Stand-in of Minecraft's GrindstoneBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GrindstoneBlock extends Block {
    public GrindstoneBlock(BlockBehaviour.Properties properties) { super(properties); }
}
