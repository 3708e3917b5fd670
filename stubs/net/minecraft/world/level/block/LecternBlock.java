// Stand-in of Minecraft's LecternBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LecternBlock extends Block {
    public LecternBlock(BlockBehaviour.Properties properties) { super(properties); }
}
