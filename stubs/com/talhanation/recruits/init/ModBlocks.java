// Stand-in of Recruits' block registrations (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.init;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class ModBlocks {
    public static final Supplier<Block> RECRUIT_BLOCK = register("recruit_block", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(2f)));

    /**
     * Registers at class load, unlike Recruits, which uses a DeferredRegister.
     */
    private static Supplier<Block> register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("recruits", name), block);
        return () -> block;
    }
}
