/*
 * Cancels a Musket Mod bullet's hit when the shooter and the target are on the same team. A HEAD
 * injection into the bullet's m_5603_ forces a false return for two living entities that share a
 * team. In every other case the original method runs unchanged.
 */
package com.example.villagerecruits.mixin;

import com.example.villagerecruits.events.MusketCompatFlag;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Optional compat mixin — only fires if Musket Mod is present.
 */
@Mixin(targets = "ewewukek.musketmod.BulletEntity")
public abstract class BulletEntityMixin {

    /**
     * This runs before the target method's own body. cancellable is required so that
     * setReturnValue can skip that body.
     */
    @Inject(method = "m_5603_", at = @At("HEAD"), cancellable = true)
    private void onCanHitEntity(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (!MusketCompatFlag.MUSKET_MOD_PRESENT) return;

        Projectile self = (Projectile) (Object) this;
        Entity owner = self.m_19749_();
        if (!(owner instanceof LivingEntity shooter)) return;
        if (!(entity instanceof LivingEntity victim)) return;

        if (sameTeam(shooter, victim)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Both teams must be non-null and must be the very same object, so two entities without a team
     * never count as teammates.
     */
    private boolean sameTeam(LivingEntity a, LivingEntity b) {
        return a.m_5647_() != null && b.m_5647_() != null
                && a.m_5647_() == b.m_5647_();
    }
}
