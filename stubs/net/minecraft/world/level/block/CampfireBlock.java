// Stand-in of Minecraft's CampfireBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CampfireBlock extends Block {
    public CampfireBlock(BlockBehaviour.Properties properties) { super(properties); }
}
