// Stand-in of Minecraft's MobEffectInstance: plain replacement for Village Recruits' console host.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    // plumbing
    public MobEffect getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    /**
     * Only decrements and reports whether ticks remain, whereas Minecraft's tick also applies the
     * effect on each due tick.
     */
    public boolean tickDown() { return --duration > 0; }

    // e.g. "minecraft:strength 0 120" = effect, amplifier, ticks left
    @Override
    public String toString() { return effect + " " + amplifier + " " + duration; }
}
