// Stand-in of Minecraft's Biomes: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_48159_ = key("badlands");
    public static final ResourceKey<Biome> f_48203_ = key("desert");

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.f_256952_, new ResourceLocation("minecraft", path));
    }
}
