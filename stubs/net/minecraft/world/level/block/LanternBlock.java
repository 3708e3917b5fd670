// Stand-in of Minecraft's LanternBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LanternBlock extends Block {
    public LanternBlock(BlockBehaviour.Properties properties) { super(properties); }
}
