// Stand-in of Minecraft's BlockItem: plain replacement for Village Recruits' console host.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    // plumbing
    public Block getBlock() { return block; }
}
