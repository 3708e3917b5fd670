// Stand-in of Minecraft's PathNavigation: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;

// No pathfinding: each tick the mob steps straight toward the point (up to speed * 0.25 blocks),
// standing on the ground height there; following an entity ends within 1 block of it.
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double tx, tz, speed;
    private boolean moving;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Returns true for any non-null entity, while Minecraft returns false when it finds no path.
     */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null) return false;
        targetEntity = entity;
        this.speed = speed;
        moving = true;
        return true;
    }

    /**
     * The y argument is ignored and true is returned every time; Minecraft returns false when no
     * path to the point can be built.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        tx = x; tz = z;
        this.speed = speed;
        moving = true;
        return true;
    }

    public void m_26573_() { moving = false; targetEntity = null; }

    // plumbing
    public boolean isDone() { return !moving; }

    // plumbing: one step toward the point
    public void tick() {
        if (!moving) return;
        double stopAt = 0;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) { m_26573_(); return; }
            tx = targetEntity.m_20185_(); tz = targetEntity.m_20189_();
            stopAt = 1.0;
        }
        double dx = tx - mob.m_20185_(), dz = tz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = speed * 0.25;
        for (MobEffectInstance e : mob.activeEffects())
            if (e.getEffect() == MobEffects.f_19596_) step *= 1 + 0.2 * (e.getAmplifier() + 1);
        double nx, nz;
        if (dist - stopAt <= step) {
            double keep = dist <= 0 ? 0 : Math.max(0, dist - stopAt) / dist;
            nx = mob.m_20185_() + dx * keep;
            nz = mob.m_20189_() + dz * keep;
            m_26573_();
        } else {
            nx = mob.m_20185_() + dx / dist * step;
            nz = mob.m_20189_() + dz / dist * step;
        }
        double ny = mob.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(nx), (int) Math.floor(nz));
        float yRot = dist > 0 ? (float) Math.toDegrees(Math.atan2(-dx, dz)) : mob.m_146908_();
        mob.m_7678_(nx, ny, nz, yRot, mob.m_146909_());
    }
}
