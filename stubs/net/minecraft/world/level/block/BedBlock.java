// Stand-in of Minecraft's BedBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BedBlock extends Block {
    public BedBlock(BlockBehaviour.Properties properties) { super(properties); }
}
