// Stand-in of Minecraft's BedBlock: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {
    /** PART; a stand-in bed is a single block: its head. */
    public static final Property<BedPart> f_49440_ = new Property<>("part", BedPart.HEAD);

    public BedBlock(BlockBehaviour.Properties properties) { super(properties); }
}
