// Stand-in of Minecraft's Enchantment: plain replacement for Village Recruits' console host.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    // plumbing
    public ResourceLocation getId() { return BuiltInRegistries.f_256876_.m_7981_(this); }

    @Override
    public String toString() { return String.valueOf(getId()); }
}
