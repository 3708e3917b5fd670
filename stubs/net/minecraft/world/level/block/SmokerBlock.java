// Stand-in of Minecraft's SmokerBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SmokerBlock extends Block {
    public SmokerBlock(BlockBehaviour.Properties properties) { super(properties); }
}
