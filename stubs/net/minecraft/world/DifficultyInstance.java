// Stand-in of Minecraft's DifficultyInstance: plain replacement for Village Recruits' console host.
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }
}
