// Stand-in of Minecraft's ParticleOptions: plain replacement for Village Recruits' console host.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
