/*
 * When a recruit with a VillageFactionID gets a new target, this may set a shared target on the
 * village group at its faction's nearest center, and it creates that group if needed. A stored
 * shared target is kept while isTargetValid accepts it for this recruit; otherwise it is cleared
 * first. If the event's target fails isTargetValid, the first enemy found within 16.0 takes its
 * place. Whatever is chosen must also pass isEnemy before it is stored, with the recruit's UUID as
 * targetFinder.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class GroupTargetDetection {

    private static final int COOLDOWN = 400;

    private static boolean isAttackGroup(VillageNPCGroupManager.NPCGroup group) {
        return group.isAttackGroup
                || (group.groupID != null && group.groupID.contains("_attack_"));
    }

    /**
     * Unlike the goals' lookup this one uses getOrCreate with no caching, so any target change can
     * create a group at the nearest center.
     */
    private static VillageNPCGroupManager.NPCGroup getCorrectGroup(ServerLevel level, AbstractRecruitEntity recruit, String factionID) {
        VillageFaction faction = VillageFactionManager.getFaction(factionID);
        if (faction == null) return null;

        BlockPos nearestCenter = VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
        if (nearestCenter == null) return null;

        return VillageNPCGroupManager.getOrCreate(level, factionID, nearestCenter);
    }

    private static boolean isTargetValid(LivingEntity target, AbstractRecruitEntity source) {
        // Example for the range check: 30 away gives 900, within 1600, while 41 gives 1681 and is
        // rejected.
        if (target == null || !target.m_6084_()) return false;
        if (source == null || source.m_21224_()) return false;
        double maxDistance = 40;
        return target.m_20280_(source) <= maxDistance * maxDistance;
    }

    private static boolean isEnemy(AbstractRecruitEntity source, LivingEntity target) {
        String sourceFaction = source.getPersistentData().m_128461_("VillageFactionID");
        // A recruit without a faction tag treats nothing as an enemy.
        if (sourceFaction == null || sourceFaction.isEmpty()) return false;

        // Sharing the same team object means never an enemy; if either team is null this check is
        // skipped.
        if (source.m_5647_() != null && target.m_5647_() != null) {
            if (source.m_5647_() == target.m_5647_()) return false;
        }

        // Between two tagged recruits, faction equality alone decides; an untagged recruit falls
        // through to the check below.
        if (target instanceof AbstractRecruitEntity targetRecruit) {
            String targetFaction = targetRecruit.getPersistentData().m_128461_("VillageFactionID");
            if (targetFaction != null && !targetFaction.isEmpty()) {
                return !Objects.equals(sourceFaction, targetFaction);
            }
        }

        try {
            return !target.m_6095_().m_20674_().m_21609_();
        } catch (Throwable e) {
            // If that check throws, the target counts as an enemy.
            return true;
        }
    }

    /**
     * Returns the first match in the order m_6443_ yields, not the nearest; the predicate limits
     * candidates to a squared distance of radius squared, 256 for 16.0.
     */
    private static LivingEntity findNearbyEnemy(AbstractRecruitEntity recruit, double radius) {
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        AABB box = recruit.m_20191_().m_82400_(radius);

        // onRecruitTarget only calls this with a non-empty tag, so any tagged recruit of another
        // faction is returned.
        String sourceFaction = recruit.getPersistentData().m_128461_("VillageFactionID");

        for (LivingEntity candidate : level.m_6443_(
                LivingEntity.class,
                box,
                entity -> entity != recruit
                        && entity.m_6084_()
                        && recruit.m_20280_(entity) <= radius * radius
        )) {
            if (recruit.m_5647_() != null && candidate.m_5647_() != null) {
                if (recruit.m_5647_() == candidate.m_5647_()) continue;
            }

            if (candidate instanceof AbstractRecruitEntity targetRecruit) {
                String targetFaction = targetRecruit.getPersistentData().m_128461_("VillageFactionID");
                if (targetFaction != null && !targetFaction.isEmpty()) {
                    if (!Objects.equals(sourceFaction, targetFaction)) {
                        return candidate;
                    }
                    // A same-faction recruit is skipped and never reaches the check below.
                    continue;
                }
            }

            try {
                if (!candidate.m_6095_().m_20674_().m_21609_()) {
                    return candidate;
                }
            } catch (Throwable ignored) {
                // As in isEnemy, a check that throws counts the candidate as an enemy.
                return candidate;
            }
        }

        return null;
    }

    @SubscribeEvent
    public static void onRecruitTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (recruit.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) recruit.m_9236_();
        LivingEntity newTarget = event.getNewTarget();
        // A null new target never changes the group's state.
        if (newTarget == null) return;

        String factionID = recruit.getPersistentData().m_128461_("VillageFactionID");
        if (factionID == null || factionID.isEmpty()) return;

        VillageNPCGroupManager.NPCGroup group = getCorrectGroup(level, recruit, factionID);
        if (group == null) return;

        // The stored target is checked against this recruit only, so one member far from it clears
        // it for the whole group.
        if (group.sharedTarget != null && !isTargetValid(group.sharedTarget, recruit)) {
            group.sharedTarget = null;
            group.targetFinder = null;
        }

        if (group.sharedTarget != null) return;

        if (!isTargetValid(newTarget, recruit)) {
            LivingEntity nearby = findNearbyEnemy(recruit, 16.0);
            if (nearby == null) return;
            newTarget = nearby;
        }

        if (!newTarget.m_6084_()) return;
        if (!isEnemy(recruit, newTarget)) return;

        // The first valid enemy wins; later target changes near the same center leave it in place
        // until isTargetValid rejects it.
        group.sharedTarget = newTarget;
        group.targetFinder = recruit.m_20148_();
    }

}
