// Stand-in of Minecraft's DamageSources: plain replacement for Village Recruits' console host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269036_(Entity direct, Entity causing) { return new DamageSource("explosion", direct, causing); }

    // plumbing
    public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource("mob", attacker, attacker); }
}
