/*
 * At the end of each server level tick, walks every non-attack village group and drives its
 * members toward the group's shared target for a limited time. A group is skipped while any loaded
 * member carries VR_InAttack. If the target is too far from the patrol center, if m_21224_ holds
 * for it, or if the push has lasted past MOVE_DURATION, the code clears sharedTarget, targetFinder
 * and inCombat. It also sets lastMoveEnd, and that starts a COOLDOWN before the next push. Members
 * obey stop requests in RecruitMovementFlags, which GroupDamageListener sets when a recruit is
 * hurt.
 */
package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class GroupAttackInjector {

    /**
     * The longest span of one push, counted from lastTargetUpdate, which is set when inCombat
     * turns on.
     */
    private static final int MOVE_DURATION = 300;
    /**
     * The gap after lastMoveEnd before a group pushes again: lastMoveEnd 1000 holds the group
     * through 1399.
     */
    private static final int COOLDOWN = 400;

    /**
     * Used squared, so the limit is 5625 against the target's squared distance from patrolCenter.
     */
    private static final double MAX_TARGET_DISTANCE = 75.0;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {

        if (!(event.level instanceof ServerLevel level)) return;

        if (event.phase != TickEvent.Phase.END) return;

        long now = level.m_46467_();

        for (VillageNPCGroupManager.NPCGroup group : VillageNPCGroupManager.getAllGroups(level).values()) {
            if (group.isAttackGroup) continue;

            // Each member entity is looked up on every tick; a member that is not loaded cannot
            // cause the skip.
            boolean skipGroup = group.members.stream().anyMatch(uuid -> {
                Entity entity = level.m_8791_(uuid);
                return entity instanceof AbstractRecruitEntity recruit
                        && recruit.getPersistentData().m_128471_("VR_InAttack");
            });
            if (skipGroup) continue;

            LivingEntity target = group.sharedTarget;
            if (target == null) continue;

            // A group without a patrol center skips this range check.
            if (group.patrolCenter != null) {
                double distSqrFromCenter = target.m_20275_(
                        group.patrolCenter.m_123341_(), group.patrolCenter.m_123342_(), group.patrolCenter.m_123343_()
                );
                if (distSqrFromCenter > MAX_TARGET_DISTANCE * MAX_TARGET_DISTANCE) {
                    group.sharedTarget = null;
                    group.targetFinder = null;
                    group.inCombat = false;
                    group.lastMoveEnd = now;
                    continue;
                }
            }

            // These target types are passed over without clearing the target, so the group keeps
            // it but gets no movement.
            if (target instanceof Drowned || target instanceof Guardian || target instanceof ElderGuardian) continue;
            // Because the cooldown check comes before the m_21224_ check, such a target stays
            // stored until the cooldown ends.
            if (now - group.lastMoveEnd < COOLDOWN) continue;
            if (target.m_21224_()) {
                group.sharedTarget = null;
                group.targetFinder = null;
                group.inCombat = false;
                group.lastMoveEnd = now;
                continue;
            }

            if (!group.inCombat) {
                group.inCombat = true;
                group.lastTargetUpdate = now;
            }

            // Example: inCombat set at 2000 lets the push run through 2300; at 2301 the target is
            // dropped and the cooldown starts.
            if (now - group.lastTargetUpdate > MOVE_DURATION) {
                group.sharedTarget = null;
                group.targetFinder = null;
                group.inCombat = false;
                group.lastMoveEnd = now;
                continue;
            }

            Vec3 targetPos = target.m_20182_();

            for (UUID id : group.members) {
                Entity entity = level.m_8791_(id);
                if (!(entity instanceof AbstractRecruitEntity recruit)) continue;

                // The group ID starts with the faction ID
                if (!recruit.getPersistentData().m_128461_("VillageFactionID").equals(group.groupID.split("_center_")[0])) continue;

                // A pending stop halts this member, sets lastMoveEnd so the whole group cools down
                // from the next tick, and uses up the flag.
                if (RecruitMovementFlags.shouldStop(id)) {
                    recruit.m_21573_().m_26573_();
                    group.lastMoveEnd = now;
                    RecruitMovementFlags.clear(id);
                    continue;
                }

                recruit.m_6710_(target);
                double distSqr = recruit.m_20275_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
                // Within a squared distance of 9 the member halts, and the lastMoveEnd stamp also
                // puts the group into cooldown from the next tick.
                if (distSqr < 9) {
                    recruit.m_21573_().m_26573_();
                    group.lastMoveEnd = now;
                } else {
                    recruit.m_21573_().m_26519_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 1.2);
                }
            }
        }
    }
}
