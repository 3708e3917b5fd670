// Stand-in of Minecraft's Projectile: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity implements TraceableEntity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    public Entity m_19749_() { return owner; }

    // plumbing
    public void setOwner(Entity owner) { this.owner = owner; }

    // Any other entity that is alive and is not the shooter.
    protected boolean m_5603_(Entity entity) {
        return entity != this && entity.m_6084_() && entity != owner;
    }
}
