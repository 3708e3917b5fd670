// Stand-in of Minecraft's SmithingTableBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SmithingTableBlock extends Block {
    public SmithingTableBlock(BlockBehaviour.Properties properties) { super(properties); }
}
