// Stand-in of Minecraft's RandomSource: plain replacement for Village Recruits' console host.
package net.minecraft.util;

import java.util.Random;

/**
 * A class over java.util.Random, unlike Minecraft's RandomSource interface.
 */
public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { this.random = new Random(seed); }

    public static RandomSource create() { return new RandomSource(new Random().nextLong()); }

    public synchronized double m_188500_() { return random.nextDouble(); }

    public synchronized float m_188501_() { return random.nextFloat(); }

    public synchronized int m_188503_(int bound) { return random.nextInt(bound); }
}
