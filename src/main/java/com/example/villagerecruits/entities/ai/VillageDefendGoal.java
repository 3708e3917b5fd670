/*
 * Gives unowned village recruits a one-shot way to target the nearest enemy within radius. The
 * start check runs only for a recruit with a VillageFactionID that is neither owned, grouped nor
 * an attacker, and only when its current target is not already a live enemy. It scans for the
 * closest entity that passes isEnemy and keeps it in pending. Start then hands pending to the
 * recruit. Because the continue check always returns false, the goal ends right after, and it uses
 * no flags, so it does not block other goals.
 */
package com.example.villagerecruits.entities.ai;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class VillageDefendGoal extends Goal {
    private final AbstractRecruitEntity recruit;
    private final double radius;
    private LivingEntity pending;

    public VillageDefendGoal(AbstractRecruitEntity recruit, double radius) {
        this.recruit = recruit;
        this.radius = radius;
        this.m_7021_(EnumSet.noneOf(Goal.Flag.class));
    }

    private boolean isVillageDefender() {
        if (recruit == null || recruit.m_21224_()) return false;
        try {
            // Errors from the ownership checks are ignored and the persistent-data checks still
            // decide.
            if (recruit.getIsOwned() || recruit.getOwnerUUID() != null || recruit.getGroupUUID().isPresent()) return false;
        } catch (Throwable ignored) {}
        if (recruit.getPersistentData().m_128471_("VR_Attacker")) return false;
        String faction = recruit.getPersistentData().m_128461_("VillageFactionID");
        return faction != null && !faction.isEmpty();
    }

    private boolean isEnemy(LivingEntity e) {
        if (e == null || !e.m_6084_() || e == recruit) return false;
        // Players are never chosen as enemies here.
        if (e instanceof Player) return false;
        try {
            // Entities sharing the same non-null m_5647_ result with the recruit are skipped.
            if (recruit.m_5647_() != null && e.m_5647_() != null && recruit.m_5647_() == e.m_5647_()) return false;
        } catch (Throwable ignored) {}
        if (e instanceof AbstractRecruitEntity other) {
            String myFaction = recruit.getPersistentData().m_128461_("VillageFactionID");
            String otherFaction = other.getPersistentData().m_128461_("VillageFactionID");
            // A recruit without a faction id counts as hostile. One with a different id than this
            // recruit also counts as hostile.
            if (otherFaction == null || otherFaction.isEmpty()) return true;
            return !otherFaction.equals(myFaction);
        }
        try {
            return !e.m_6095_().m_20674_().m_21609_();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean m_8036_() {
        if (!isVillageDefender()) return false;
        LivingEntity cur = recruit.m_5448_();
        if (cur != null && cur.m_6084_() && isEnemy(cur)) return false;

        AABB box = recruit.m_20191_().m_82400_(radius);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : recruit.m_9236_().m_6443_(LivingEntity.class, box, this::isEnemy)) {
            double d = recruit.m_20280_(e);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        if (best == null) return false;
        pending = best;
        return true;
    }

    @Override
    public void m_8056_() {
        // Rechecks liveness because the entity may have died between the start check and start.
        if (pending != null && pending.m_6084_()) recruit.m_6710_(pending);
        pending = null;
    }

    @Override
    public boolean m_8045_() {
        return false;
    }
}
