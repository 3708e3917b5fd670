// Stand-in of Minecraft's TargetGoal: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    /**
     * Checks only null and alive; Minecraft also tests team, range and sight.
     */
    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8041_() { mob.m_6710_(null); }
}
