// Stand-in of Minecraft's AgeableMob: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends PathfinderMob {
    private int age;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void tickAi() {
        super.tickAi();
        if (age < 0) age++;          // babies grow up at 0
        else if (age > 0) age--;     // breeding cooldown runs out
    }

    public int m_146764_() { return age; }
    public void m_146762_(int age) { this.age = age; }

    @Override
    public boolean m_6162_() { return age < 0; }

    @Override
    protected double width() { return m_6162_() ? 0.3 : super.width(); }
    @Override
    protected double height() { return m_6162_() ? 0.9 : super.height(); }
}
