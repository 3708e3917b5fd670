// Stand-in of musketmod's BulletEntity (musketmod): plain replacement for Village Recruits' console host.
package ewewukek.musketmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A musket ball. Only this class names itself: the mixin applier defines a transformed copy before it loads. */
public class BulletEntity extends Projectile {
    public static final EntityType<BulletEntity> TYPE =
            new EntityType<>(new ResourceLocation("musketmod", "bullet"), BulletEntity::new, MobCategory.MISC);
    public static final float DAMAGE = 10f;
    private static final double STEP = 0.1, MAX_RANGE = 256;

    public BulletEntity(EntityType<? extends BulletEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        return entity instanceof LivingEntity && entity != m_19749_() && entity.m_6084_();
    }

    /**
     * Fires a bullet owned by the shooter from its eyes straight toward the target's middle (up to 256 blocks):
     * every entity whose box the path enters is tested with canHitEntity, nearest first; the first accepted one
     * is hurt for 10. Returns it, or null when the bullet hit nothing. (Called by MusketConsole through reflection.)
     */
    public static Entity fire(Entity shooter, Entity target) {
        Level level = shooter.m_9236_();
        BulletEntity bullet = new BulletEntity(TYPE, level);
        bullet.setOwner(shooter);
        Vec3 from = shooter.m_20182_().m_82520_(0, 1.5, 0);
        Vec3 dir = target.m_20182_().m_82520_(0, 0.9, 0).m_82546_(from).m_82541_();
        bullet.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, 0f, 0f);
        List<Entity> tested = new ArrayList<>();
        for (double d = 0; d <= MAX_RANGE; d += STEP) {
            Vec3 p = from.m_82549_(dir.m_82490_(d));
            AABB point = new AABB(p.f_82479_ - 0.01, p.f_82480_ - 0.01, p.f_82481_ - 0.01, p.f_82479_ + 0.01, p.f_82480_ + 0.01, p.f_82481_ + 0.01);
            for (Entity e : level.m_6443_(Entity.class, point, e -> !tested.contains(e))) {
                tested.add(e);
                if (bullet.m_5603_(e)) {
                    bullet.m_6021_(p.f_82479_, p.f_82480_, p.f_82481_);
                    e.m_6469_(new DamageSource("bullet", bullet, shooter), DAMAGE);
                    return e;
                }
            }
        }
        return null;
    }
}
