// Stand-in of Minecraft's Zombie: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// A hostile mob: targets the nearest living non-monster, non-player within 16 blocks,
// walks to it and hits it for 3 every second when within 2 blocks.
public class Zombie extends PathfinderMob {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        f_21346_.m_25352_(1, new HuntGoal());
        f_21345_.m_25352_(1, new MeleeGoal());
    }

    /**
     * Players never count as prey, and any living entity of a non-monster category does;
     * Minecraft's Zombie hunts players, villagers, iron golems and baby turtles instead.
     */
    private boolean isPrey(LivingEntity e) {
        return e != this && e.m_6084_() && !(e instanceof Player) && e.m_6095_().m_20674_().m_21609_();
    }

    private class HuntGoal extends Goal {
        HuntGoal() { m_7021_(EnumSet.of(Goal.Flag.TARGET)); }

        @Override
        public boolean m_8036_() {
            LivingEntity t = m_5448_();
            return t == null || !t.m_6084_();
        }

        @Override
        public void m_8056_() {
            LivingEntity best = null;
            for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(16), Zombie.this::isPrey))
                if (best == null || m_20280_(e) < m_20280_(best)) best = e;
            if (best != null) m_6710_(best);
        }

        @Override
        public boolean m_8045_() { return false; }
    }

    private class MeleeGoal extends Goal {
        private int cooldown;

        MeleeGoal() { m_7021_(EnumSet.of(Goal.Flag.MOVE)); }

        @Override
        public boolean m_8036_() {
            LivingEntity t = m_5448_();
            return t != null && t.m_6084_();
        }

        @Override
        public void m_8041_() { m_21573_().m_26573_(); }

        @Override
        public void m_8037_() {
            LivingEntity t = m_5448_();
            if (t == null) return;
            if (cooldown > 0) cooldown--;
            if (m_20280_(t) <= 4.0) {
                if (cooldown == 0) {
                    t.m_6469_(new DamageSource("mob", Zombie.this, Zombie.this), 3f);
                    cooldown = 20;
                }
            } else {
                m_21573_().m_5624_(t, 1.0);
            }
        }
    }
}
