// Stand-in of Minecraft's CraftingTableBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(BlockBehaviour.Properties properties) { super(properties); }
}
