// Stand-in of Minecraft's MobEffect: plain replacement for Village Recruits' console host.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final ResourceLocation id;

    public MobEffect(ResourceLocation id) { this.id = id; }

    // plumbing
    public ResourceLocation getId() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
