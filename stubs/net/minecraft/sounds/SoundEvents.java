// Stand-in of Minecraft's SoundEvents: plain replacement for Village Recruits' console host.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Built directly and never registered, unlike Minecraft's SoundEvents, which registers each one.
 */
public class SoundEvents {
    public static final SoundEvent f_11837_ = sound("entity.creeper.primed");
    public static final SoundEvent f_11913_ = sound("entity.generic.explode");
    public static final SoundEvent f_12513_ = sound("item.totem.use");
    public static final SoundEvent f_12558_ = sound("entity.wither.shoot");

    private static SoundEvent sound(String path) { return new SoundEvent(new ResourceLocation("minecraft", path)); }
}
