// Stand-in of Minecraft's PoiTypes: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** Registers the vanilla POI types the console host knows (a bed for home, a workstation), one ticket each. */
public final class PoiTypes {
    public static final PoiType HOME = register("home", Blocks.WHITE_BED);
    public static final PoiType FARMER = register("farmer", Blocks.COMPOSTER);

    private static PoiType register(String id, Block block) {
        PoiType type = new PoiType(Set.of(block.m_49966_()), 1, 1);
        ForgeRegistries.POI_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }
}
