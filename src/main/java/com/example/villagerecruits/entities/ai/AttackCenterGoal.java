/*
 * Drives a recruit whose persistent data marks it VR_Attacker toward a stored attack center. The
 * goal runs while the recruit is farther than radius from that center and holds the MOVE flag. On
 * each tick it first looks for a valid enemy within 8 blocks and, if one is found, hands the
 * nearest one to the recruit instead of moving. Otherwise it repaths every 20 to 39 ticks to a
 * random reachable spot around a point 8 blocks along the line to the center. Stopping clears
 * navigation and the cached center, so the next start reloads it from persistent data.
 */
package com.example.villagerecruits.entities.ai;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class AttackCenterGoal extends Goal {
    private final AbstractRecruitEntity recruit;
    /**
     * Last chosen path destination, stored only for the navigation call.
     */
    private double wantedX, wantedY, wantedZ;
    private int timeToRecalcPath;
    private BlockPos attackCenter;
    private final double speed;
    private final double radius;
    /**
     * Passed as the horizontal range for the random position search.
     */
    private final double maxDistance;

    public AttackCenterGoal(AbstractRecruitEntity recruit, double speed, double radius, double maxDistance) {
        this.recruit = recruit;
        this.speed = speed;
        this.radius = radius;
        this.maxDistance = maxDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    /**
     * Reads the center coordinates from persistent data. Coordinates (0, 0, 0) are treated as
     * unset, so a center exactly at the origin cannot be used.
     */
    private boolean loadAttackCenter() {
        CompoundTag tag = recruit.getPersistentData();
        if (!tag.m_128471_("VR_Attacker")) return false;
        int x = tag.m_128451_("VR_AttackCX");
        int y = tag.m_128451_("VR_AttackCY");
        int z = tag.m_128451_("VR_AttackCZ");
        if (x == 0 && y == 0 && z == 0) return false;
        attackCenter = new BlockPos(x, y, z);
        return true;
    }

    @Override
    public boolean m_8036_() {
        if (!loadAttackCenter()) return false;
        // The recruit is already within radius, so there is nothing to march toward. For example,
        // radius 16 compares the squared distance with 256.
        if (attackCenter != null && recruit.m_20183_().m_123331_(attackCenter) <= radius * radius) return false;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (attackCenter == null) return false;
        return recruit.m_20183_().m_123331_(attackCenter) > radius * radius;
    }

    @Override
    public void m_8056_() {
        // Zero makes the first tick compute a path immediately.
        timeToRecalcPath = 0;
    }

    @Override
    public void m_8041_() {
        recruit.m_21573_().m_26573_();
        attackCenter = null;
    }

    @Override
    public void m_8037_() {
        try {
            // Errors from the scan are swallowed so the goal falls back to moving.
            List<LivingEntity> nearby = recruit.m_9236_().m_6443_(LivingEntity.class, recruit.m_20191_().m_82400_(8.0), this::isValidEnemy);
            LivingEntity nearest = null;
            double bestDist = Double.MAX_VALUE;
            for (LivingEntity e : nearby) {
                double d = recruit.m_20280_(e);
                if (d < bestDist) {
                    bestDist = d;
                    nearest = e;
                }
            }
            if (nearest != null) {
                recruit.m_6710_(nearest);
                // Skips path updates on this tick, so the recruit does not keep walking while an
                // enemy is near.
                return;
            }
        } catch (Throwable ignored) {}

        --timeToRecalcPath;
        if (timeToRecalcPath <= 0) {
            // Random jitter spreads path recalculation over 20 to 39 ticks.
            timeToRecalcPath = 20 + recruit.m_217043_().m_188503_(20);
            if (attackCenter == null && !loadAttackCenter()) return;
            Vec3 targetPos = getPositionTowardsCenter();
            if (targetPos != null) {
                wantedX = targetPos.f_82479_;
                wantedY = targetPos.f_82480_;
                wantedZ = targetPos.f_82481_;
                recruit.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speed);
            }
        }
    }

    /**
     * Any entity whose type category check returns false is an enemy, regardless of faction.
     * Another recruit is an enemy only when both sides carry a non-empty VillageFactionID and the
     * ids differ.
     */
    private boolean isValidEnemy(LivingEntity e) {
        if (e == null || !e.m_6084_() || e == recruit) return false;
        try {
            if (!e.m_6095_().m_20674_().m_21609_()) return true;
        } catch (Throwable ignored) {}
        if (e instanceof AbstractRecruitEntity other) {
            String otherFaction = null;
            try {
                otherFaction = other.getPersistentData().m_128461_("VillageFactionID");
                if (otherFaction != null && otherFaction.isEmpty()) otherFaction = null;
            } catch (Throwable ignored) {}
            String myFaction = null;
            try {
                myFaction = recruit.getPersistentData().m_128461_("VillageFactionID");
                if (myFaction != null && myFaction.isEmpty()) myFaction = null;
            } catch (Throwable ignored) {}
            if (myFaction == null || otherFaction == null) return false;
            return !myFaction.equals(otherFaction);
        }
        return false;
    }

    private Vec3 getPositionTowardsCenter() {
        if (attackCenter == null) return null;
        Vec3 centerVec = Vec3.m_82512_(attackCenter);
        // The unit direction to the block center, scaled to 8 blocks, gives the point the random
        // search is centered on.
        Vec3 dir = centerVec.m_82546_(recruit.m_20182_()).m_82541_();
        Vec3 base = recruit.m_20182_().m_82549_(dir.m_82490_(8));
        Vec3 land = DefaultRandomPos.m_148412_(recruit, (int) maxDistance, 8, base, Math.PI / 2);
        if (land != null) return land;
        // Used when the first search, limited to within 90 degrees of the direction, finds
        // nothing. It may still return null, which the tick handles by not moving.
        return LandRandomPos.m_148492_(recruit, (int) maxDistance, 8, base);
    }
}
