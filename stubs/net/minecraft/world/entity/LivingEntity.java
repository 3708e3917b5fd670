// Stand-in of Minecraft's LivingEntity: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    protected float baseMaxHealth = 20f;
    private float health = 20f;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Brain<?> brain = new Brain<>();

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        if (m_213877_()) return;
        tickEffects();
        if (!m_213877_() && !m_21224_()) tickAi();
    }

    // plumbing: the AI part of a tick (Mob runs its goals and navigation here)
    protected void tickAi() {}

    private void tickEffects() {
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance e = it.next();
            if (e.getEffect() == MobEffects.f_19605_ && health > 0 && f_19797_ % Math.max(1, 50 >> e.getAmplifier()) == 0) setHealth(health + 1);
            if (!e.tickDown()) it.remove();
        }
        if (health > m_21233_()) health = m_21233_();
    }

    /**
     * A weaker effect, or an equal one that is not longer, is rejected outright, while Minecraft
     * keeps a longer lower-level effect hidden beneath the stronger one.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || (old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration()))) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    // plumbing
    protected void clearEffects() { effects.clear(); }

    // plumbing: effects now active
    public Collection<MobEffectInstance> activeEffects() { return new ArrayList<>(effects.values()); }

    private int amplifierOf(MobEffect effect) {
        MobEffectInstance e = effects.get(effect);
        return e == null ? -1 : e.getAmplifier();
    }

    public float m_21223_() { return health; }
    // plumbing
    public void setHealth(float h) { health = Math.max(0f, Math.min(h, m_21233_())); }

    /**
     * Health boost is added here without attributes, so no effect gives 20 and amplifier 0 gives
     * 24, the same totals as Minecraft.
     */
    public float m_21233_() { return baseMaxHealth + 4f * (amplifierOf(MobEffects.f_19616_) + 1); }
    public boolean m_21224_() { return health <= 0f; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0f; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        amount = event.getAmount();
        // Only resistance cuts damage here: there is no armor, enchantment protection or
        // invulnerability window as in Minecraft's hurt, so level 5 or higher blocks everything.
        int resistance = amplifierOf(MobEffects.f_19606_);
        if (resistance >= 0) amount *= Math.max(0f, 1f - 0.2f * (resistance + 1));
        health = Math.max(0f, health - amount);
        if (health <= 0f) die(source);
        return true;
    }

    // plumbing: death (LivingDeathEvent while still findable, then removal)
    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        onDeath(source);
    }

    // plumbing: what follows an uncancelled death (removal; players respawn instead)
    protected void onDeath(DamageSource source) { m_146870_(); }

    @Override
    public void kill() {
        // Goes straight to death without LivingHurtEvent or resistance, while Minecraft's kill
        // goes through hurt.
        health = 0f;
        die(new DamageSource("genericKill", null, null));
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public int m_21230_() {
        int sum = 0;
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack st = m_6844_(s);
            if (!st.m_41619_()) sum += st.m_41720_().getArmor();
        }
        return sum;
    }

    public boolean m_6162_() { return false; }
    public Brain<?> m_6274_() { return brain; }
    public RandomSource m_217043_() { return m_9236_().f_46441_; }
}
