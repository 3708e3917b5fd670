// Stand-in of Minecraft's Enchantments: plain replacement for Village Recruits' console host.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Vanilla enchantments the mod uses (by field or by id), registered into BuiltInRegistries.f_256876_.
public class Enchantments {
    public static final Enchantment f_44988_ = register("power");

    static {
        for (String id : new String[]{"protection", "projectile_protection", "feather_falling", "unbreaking", "sharpness", "knockback"})
            register(id);
    }

    private static Enchantment register(String name) {
        Enchantment e = new Enchantment();
        BuiltInRegistries.f_256876_.register(new ResourceLocation("minecraft", name), e);
        return e;
    }
}
