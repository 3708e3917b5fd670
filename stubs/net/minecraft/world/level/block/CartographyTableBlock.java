// Stand-in of Minecraft's CartographyTableBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CartographyTableBlock extends Block {
    public CartographyTableBlock(BlockBehaviour.Properties properties) { super(properties); }
}
