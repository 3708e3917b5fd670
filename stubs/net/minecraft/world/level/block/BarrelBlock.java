// Stand-in of Minecraft's BarrelBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BarrelBlock extends Block {
    public BarrelBlock(BlockBehaviour.Properties properties) { super(properties); }
}
