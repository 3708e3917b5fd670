/*
 * Turns a village recruit into a group leader and drives its extra behaviour. onLeaderPromoted
 * marks it with LEADER_FLAG in persistent data, then renames and equips it. demoteLeader removes
 * the flag, resets a leader name and empties the equipment slots. tickLeaderBuffs and
 * tickLeaderAbilities gate themselves on game time, so they can be called on every tick; both need
 * the flag and VillageNPCGroupManager.isLeader, and they either refresh timed effects on nearby
 * group members or run three combat abilities. Ability state lives in static maps keyed by entity
 * UUID, which all leaders share, and cooldowns are measured against level game time.
 */
package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LeaderEnhancementManager {
    
    /**
     * Candidate names for applyLeaderName; demoteLeader also checks this list, so a recruit whose
     * custom name matches any entry is renamed when demoted.
     */
    private static final List<String> LEADER_NAMES = List.of(
        "Iron_Warden",
        "Greyhelm",
            "random guy",
            "Destroyer of cows",
            "The king of nothing",
            "Commander",
            "Baron",
            "Overlord",
            "Paladin",
            "Vanguard",
            "Marshal",
        "Harbinger of death"
    );
    
    private static final Random RANDOM = new Random();
    
    /**
     * Persistent-data boolean key marking a leader; every public tick entry point returns early
     * without it, and demoteLeader removes it.
     */
    public static final String LEADER_FLAG = "VR_VillageLeader";
    
    /**
     * Game time of each leader's last use of each ability; a missing entry reads as 0, so no
     * ability fires before game time reaches its cooldown length.
     */
    private static final Map<UUID, Long> EXPLOSION_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> THROW_COOLDOWN = new HashMap<>();
    private static final Map<UUID, Long> REGEN_COOLDOWN = new HashMap<>();
    
    /**
     * Cooldowns in ticks, compared as gameTime < lastUse + cooldown: with the last explosion at
     * 1000, the next one can arm at 1600.
     */
    private static final long EXPLOSION_COOLDOWN_TICKS = 600;
    private static final long THROW_COOLDOWN_TICKS = 400;
    private static final long REGEN_COOLDOWN_TICKS = 800;
    
    /**
     * Remaining ticks of an armed explosion per leader; while an entry exists re-arming is
     * blocked, and tickExplosionFuse removes it on detonation.
     */
    private static final Map<UUID, Integer> EXPLOSION_FUSE = new HashMap<>();
    
    /**
     * Buff refresh period in ticks; buffs last BUFF_INTERVAL + 20, so each refresh lands 20 ticks
     * before the previous one runs out.
     */
    private static final int BUFF_INTERVAL = 100;
    
    /**
     * Looks up an enchantment by namespaced id through BuiltInRegistries.f_256876_; callers treat
     * a null result as absent and skip that enchantment.
     */
    private static Enchantment getEnch(String id) {
        return BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation(id));
    }
    
    /**
     * Overwrites all six equipment slots, discarding whatever the recruit held; each piece gets
     * the fixed enchantment levels below only when its lookup succeeded, so missing ids give plain
     * items instead of an error.
     */
    private static void equipLeader(AbstractRecruitEntity recruit) {
        Enchantment prot   = getEnch("minecraft:protection");
        Enchantment proj   = getEnch("minecraft:projectile_protection");
        Enchantment fall   = getEnch("minecraft:feather_falling");
        Enchantment unbr   = getEnch("minecraft:unbreaking");
        Enchantment sharp  = getEnch("minecraft:sharpness");
        Enchantment knock  = getEnch("minecraft:knockback");
        
        ItemStack helm = new ItemStack(Items.f_42472_);
        if (proj != null) helm.m_41663_(proj, 3);
        if (unbr != null) helm.m_41663_(unbr, 2);
        recruit.m_8061_(EquipmentSlot.HEAD, helm);
        
        ItemStack chest = new ItemStack(Items.f_42473_);
        if (prot != null) chest.m_41663_(prot, 3);
        if (unbr != null) chest.m_41663_(unbr, 2);
        recruit.m_8061_(EquipmentSlot.CHEST, chest);
        
        ItemStack legs = new ItemStack(Items.f_42474_);
        if (prot != null) legs.m_41663_(prot, 3);
        if (unbr != null) legs.m_41663_(unbr, 2);
        recruit.m_8061_(EquipmentSlot.LEGS, legs);
        
        ItemStack boots = new ItemStack(Items.f_42475_);
        if (fall != null) boots.m_41663_(fall, 3);
        if (unbr != null) boots.m_41663_(unbr, 2);
        recruit.m_8061_(EquipmentSlot.FEET, boots);
        
        ItemStack sword = new ItemStack(Items.f_42388_);
        if (sharp != null) sword.m_41663_(sharp, 3);
        if (unbr != null) sword.m_41663_(unbr, 2);
        if (knock != null) sword.m_41663_(knock, 1);
        recruit.m_8061_(EquipmentSlot.MAINHAND, sword);
        
        ItemStack shield = new ItemStack(Items.f_42740_);
        // The offhand item is given no enchantments.
        recruit.m_8061_(EquipmentSlot.OFFHAND, shield);
    }
    
    /**
     * Keeps an existing name unless it is empty or contains Village Guard or Recruit, so a generic
     * guard name is replaced by a random entry from LEADER_NAMES while any other name survives
     * promotion.
     */
    private static void applyLeaderName(AbstractRecruitEntity recruit) {
        String currentName = recruit.m_7755_().getString();
        if (currentName != null && !currentName.isEmpty()
                && !currentName.contains("Village Guard")
                && !currentName.contains("Recruit")) {
            return;
        }
        
        String leaderName = LEADER_NAMES.get(RANDOM.nextInt(LEADER_NAMES.size()));
        recruit.m_6593_(Component.m_237113_(leaderName));
    }
    
    /**
     * Runs only on game times divisible by BUFF_INTERVAL, e.g. 2000 but not 2001; the flag check
     * comes before isLeader, so unmarked recruits never reach the group lookup.
     */
    public static void tickLeaderBuffs(ServerLevel level, AbstractRecruitEntity recruit) {
        if (level.m_46467_() % BUFF_INTERVAL != 0) return;
        
        CompoundTag tag = recruit.getPersistentData();
        if (!tag.m_128471_(LEADER_FLAG)) return;
        
        if (!VillageNPCGroupManager.isLeader(level, recruit)) return;
        
        // A leader without a VillageFactionID gets no buffs at all, not even its own.
        String factionID = recruit.getPersistentData().m_128461_("VillageFactionID");
        if (factionID == null || factionID.isEmpty()) return;
        
        // The leader gets three effects and members below get only the first two; all use
        // amplifier 0 with the false, false arguments.
        recruit.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BUFF_INTERVAL + 20, 0, false, false));
        recruit.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BUFF_INTERVAL + 20, 0, false, false));
        recruit.m_7292_(new MobEffectInstance(MobEffects.f_19596_, BUFF_INTERVAL + 20, 0, false, false));
        
        VillageNPCGroupManager.NPCGroup group =
            VillageNPCGroupManager.getGroupForRecruit(level, recruit.m_20148_());
        if (group == null) return;
        
        // Members are resolved by UUID in this level; ids that do not resolve to an
        // AbstractRecruitEntity, for which m_21224_ is true, or that stand more than 20 blocks
        // away are skipped, e.g. a member at 20.0 is buffed and one at 20.5 is not.
        for (UUID memberId : group.members) {
            if (memberId.equals(recruit.m_20148_())) continue;
            
            Entity e = level.m_8791_(memberId);
            if (!(e instanceof AbstractRecruitEntity member)) continue;
            if (member.m_21224_()) continue;
            
            double dist = recruit.m_20270_(member);
            if (dist > 20) continue;
            
            member.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BUFF_INTERVAL + 20, 0, false, false));
            member.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BUFF_INTERVAL + 20, 0, false, false));
        }
    }
    
    /**
     * Arms the explosion rather than firing it: it needs a target within 6 blocks, an expired
     * cooldown and no pending fuse, then plays a sound and sets a 30-tick fuse. The cooldown is
     * stamped only at detonation, so the 600 ticks count from the blast.
     */
    private static void tryExplosionAbility(ServerLevel level, AbstractRecruitEntity leader, long gameTime) {
        UUID lid = leader.m_20148_();
        LivingEntity target = leader.m_5448_();
        if (target == null || target.m_21224_()) return;
        if (leader.m_20270_(target) > 6.0) return;
        
        long lastUse = EXPLOSION_COOLDOWN.getOrDefault(lid, 0L);
        if (gameTime < lastUse + EXPLOSION_COOLDOWN_TICKS) return;
        
        if (EXPLOSION_FUSE.containsKey(lid)) return;
        
        level.m_6263_(null, leader.m_20185_(), leader.m_20186_(), leader.m_20189_(),
                SoundEvents.f_11837_, SoundSource.HOSTILE, 1.0F, 1.0F);
        
        EXPLOSION_FUSE.put(lid, 30);
    }
    
    /**
     * Decrements the fuse once per call and detonates when it reaches zero; because arming sets 30
     * after this method has already run for that tick, the blast happens on the 31st following
     * call. Does nothing when no fuse is pending.
     */
    private static void tickExplosionFuse(ServerLevel level, AbstractRecruitEntity leader, long gameTime) {
        UUID lid = leader.m_20148_();
        Integer fuse = EXPLOSION_FUSE.get(lid);
        if (fuse == null) return;
        
        if (fuse <= 0) {
            EXPLOSION_FUSE.remove(lid);
            EXPLOSION_COOLDOWN.put(lid, gameTime);
            
            // The blast is centred where the leader stands at detonation, not where it stood when
            // the fuse was armed.
            Vec3 pos = leader.m_20182_();
            float radius = 4.0f;
            
            // A cube of side 8 around the leader; its corners lie farther away than radius, and
            // victims there take the 2.0 floor.
            AABB explosionBox = new AABB(
                    pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                    pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
            );
            
            String factionID = leader.getPersistentData().m_128461_("VillageFactionID");
            
            for (LivingEntity victim : level.m_45976_(LivingEntity.class, explosionBox)) {
                if (victim == leader) continue;
                if (victim.m_21224_()) continue;
                
                String victimFaction = victim.getPersistentData().m_128461_("VillageFactionID");
                // Allies are spared if they share the leader's non-empty VillageFactionID or the
                // same m_5647_ team object; an empty leader faction disables only the first check.
                if (factionID != null && !factionID.isEmpty() && factionID.equals(victimFaction)) continue;
                if (leader.m_5647_() != null && victim.m_5647_() != null && leader.m_5647_() == victim.m_5647_()) continue;
                
                double dist = victim.m_20270_(leader);
                // Linear falloff from 12 at the centre: distance 1 gives 12 * 0.75 = 9, distance 3
                // gives 3, and distance 3.5 gives 1.5, which Math.max raises to 2.
                float damage = (float)(12.0 * (1.0 - Math.min(dist / radius, 1.0)));
                victim.m_6469_(level.m_269111_().m_269036_(leader, leader), Math.max(damage, 2.0f));
                
                // Knockback points from the blast centre to the victim, scaled by 1.5
                // horizontally, with a fixed 0.5 added upward, on top of the victim's existing
                // velocity.
                Vec3 pushDir = victim.m_20182_().m_82546_(pos).m_82541_();
                victim.m_20256_(victim.m_20184_().m_82520_(pushDir.f_82479_ * 1.5, 0.5, pushDir.f_82481_ * 1.5));
                victim.f_19864_ = true;
            }
            
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5F, 1.0F);
            
        } else {
            EXPLOSION_FUSE.put(lid, fuse - 1);
        }
    }
    
    /**
     * Fires at once on a target within 8 blocks once 400 ticks have passed: applies a 15-tick
     * effect at amplifier 3, adds 1.1 to the target's vertical velocity, then stamps the cooldown.
     */
    private static void tryThrowAbility(ServerLevel level, AbstractRecruitEntity leader, long gameTime) {
        UUID lid = leader.m_20148_();
        LivingEntity target = leader.m_5448_();
        if (target == null || target.m_21224_()) return;
        if (leader.m_20270_(target) > 8.0) return;
        
        long lastUse = THROW_COOLDOWN.getOrDefault(lid, 0L);
        if (gameTime < lastUse + THROW_COOLDOWN_TICKS) return;
        
        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 15, 3, false, true));
        target.m_20256_(target.m_20184_().m_82520_(0, 1.1, 0));
        target.f_19864_ = true;
        
        THROW_COOLDOWN.put(lid, gameTime);
        
        level.m_6263_(null, leader.m_20185_(), leader.m_20186_(), leader.m_20189_(),
                SoundEvents.f_12558_, SoundSource.HOSTILE, 0.8F, 0.5F);
    }
    
    /**
     * Self-heal, usable only while the leader has a target and is at or below 70% health, e.g.
     * with 20 max health it fires at 14 or less; grants two 200-tick effects at amplifier 1 and
     * starts an 800-tick cooldown.
     */
    private static void tryRegenAbility(ServerLevel level, AbstractRecruitEntity leader, long gameTime) {
        UUID lid = leader.m_20148_();
        LivingEntity target = leader.m_5448_();
        if (target == null || target.m_21224_()) return;
        
        float maxHp = leader.m_21233_();
        float hp = leader.m_21223_();
        if (hp > maxHp * 0.70f) return;
        
        long lastUse = REGEN_COOLDOWN.getOrDefault(lid, 0L);
        if (gameTime < lastUse + REGEN_COOLDOWN_TICKS) return;
        
        leader.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1, false, false));
        leader.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1, false, false));
        
        REGEN_COOLDOWN.put(lid, gameTime);
        
        level.m_6263_(null, leader.m_20185_(), leader.m_20186_(), leader.m_20189_(),
                SoundEvents.f_12513_, SoundSource.HOSTILE, 1.0F, 1.0F);
    }
    
    /**
     * The fuse countdown runs on every call and needs only LEADER_FLAG, so a pending blast still
     * goes off if isLeader later fails; the three abilities are tried only on multiples of 20
     * ticks, in the order explosion, throw, regen, so several may trigger in the same tick.
     */
    public static void tickLeaderAbilities(ServerLevel level, AbstractRecruitEntity recruit) {
        CompoundTag tag = recruit.getPersistentData();
        if (!tag.m_128471_(LEADER_FLAG)) return;
        
        long gameTime = level.m_46467_();
        
        tickExplosionFuse(level, recruit, gameTime);
        
        if (gameTime % 20 != 0) return;
        
        if (!VillageNPCGroupManager.isLeader(level, recruit)) return;
        
        tryExplosionAbility(level, recruit, gameTime);
        tryThrowAbility(level, recruit, gameTime);
        tryRegenAbility(level, recruit, gameTime);
    }
    
    /**
     * Sets the flag first, then names and equips the recruit and grants three 600-tick effects,
     * the last at amplifier 1; calling it again gives fresh gear but keeps the leader name, since
     * no entry in LEADER_NAMES counts as generic.
     */
    public static void onLeaderPromoted(ServerLevel level, AbstractRecruitEntity recruit) {
        if (recruit == null || level == null) return;
        
        recruit.getPersistentData().m_128379_(LEADER_FLAG, true);
        
        applyLeaderName(recruit);
        equipLeader(recruit);
        
        recruit.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 0, false, false));
        recruit.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 0, false, false));
        recruit.m_7292_(new MobEffectInstance(MobEffects.f_19616_, 600, 1, false, false));
    }
    
    /**
     * Does nothing for a recruit without the flag. Resets the name to Village Guard only when the
     * current custom name is one of LEADER_NAMES, and empties all six slots, including gear that
     * equipLeader did not give; failures in either step are swallowed separately, so one cannot
     * block the other.
     */
    public static void demoteLeader(ServerLevel level, AbstractRecruitEntity recruit) {
        if (recruit == null) return;
        
        CompoundTag tag = recruit.getPersistentData();
        if (!tag.m_128471_(LEADER_FLAG)) return;
        
        tag.m_128473_(LEADER_FLAG);
        
        // Rimuovi name solo se era un leader name
        try {
            if (recruit.m_7770_() != null) {
                String name = recruit.m_7770_().getString();
                if (name != null && LEADER_NAMES.contains(name)) {
                    recruit.m_6593_(Component.m_237113_("Village Guard"));
                }
            }
        } catch (Throwable ignored) {}
        
        // Rimuovi equipment se possibile
        try {
            recruit.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            recruit.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            recruit.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
            recruit.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
            recruit.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            recruit.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        } catch (Throwable ignored) {}
    }
    
}
