// Stand-in of Minecraft's MobEffects: plain replacement for Village Recruits' console host.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

// What they do in the stand-in: speed quickens navigation steps, resistance cuts damage 20% per level,
// regeneration heals, health boost adds 4 max health per level; the others are only carried.
public class MobEffects {
    public static final MobEffect f_19596_ = make("speed");
    public static final MobEffect f_19600_ = make("strength");
    public static final MobEffect f_19605_ = make("regeneration");
    public static final MobEffect f_19606_ = make("resistance");
    public static final MobEffect f_19616_ = make("health_boost");
    public static final MobEffect f_19620_ = make("levitation");

    private static MobEffect make(String name) { return new MobEffect(new ResourceLocation("minecraft", name)); }
}
