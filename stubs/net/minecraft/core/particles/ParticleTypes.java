// Stand-in of Minecraft's ParticleTypes: plain replacement for Village Recruits' console host.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame");
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
}
