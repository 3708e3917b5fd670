// Stand-in of Minecraft's BuiltInRegistries: plain replacement for Village Recruits' console host.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.enchantment.Enchantment;

public class BuiltInRegistries {
    public static final Registry<Enchantment> f_256876_ = new Registry<>();
}
