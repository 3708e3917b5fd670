/*
 * Decides each tick whether a village faction launches an attack on an enemy. For every assessed
 * faction whose id starts with "village_" and whose cooldown has passed, it scores each pairing of
 * one of its centres with an enemy centre inside the attack radius, and keeps the best. The
 * winning pair is handed to AttackGroupManager and announced through AssaultManager. A per-faction
 * next-attack tick in a static map spaces out attacks: a short retry wait when nothing qualifies,
 * and a longer, odds-scaled wait after an attack.
 */
package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.assessment.FactionAssessment;
import com.example.villagerecruits.assessment.FactionAssessmentManager;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class VillageAutoAttack {

    private static final boolean DEBUG = false;

    /**
     * Used both as the radius for summing local strength around each centre and for finding the
     * village group that would launch the attack.
     */
    private static final double LOCAL_RADIUS = 120.0;

    /** Extra members an attacker group needs beyond the minimum garrison. */
    private static final int MIN_ATTACKERS = 5;

    /**
     * Wait applied when a faction has no VillageFaction or no valid target, so it is checked again
     * soon rather than on every tick.
     */
    private static final long RETRY_COOLDOWN = 600L; // 30s

    /**
     * Weights of the three score terms; they add up to 1.0.
     */
    private static final double W_RATIO = 0.5;
    private static final double W_PROX = 0.3;
    private static final double W_VALUE = 0.2;

    /**
     * The tick at which each faction may next attack. Factions not yet in the map default to 0 and
     * may act at once.
     */
    private static final Map<String, Long> NEXT_ATTACK_TIME = new HashMap<>();

    private static final class Target {
        final BlockPos attCenter;
        final VillageFaction defFaction;
        final BlockPos defCenter;
        final double ratio;

        Target(BlockPos attCenter, VillageFaction defFaction, BlockPos defCenter, double ratio) {
            this.attCenter = attCenter;
            this.defFaction = defFaction;
            this.defCenter = defCenter;
            this.ratio = ratio;
        }
    }

    public static void tick(ServerLevel level) {

        if (!VRConfig.COMMON.ATTACK_ENABLED.get()) return;

        RecruitsDiplomacyManager diplo = FactionEvents.recruitsDiplomacyManager;
        if (diplo == null) return;

        int radius = VRConfig.COMMON.ATTACK_RADIUS.get();
        double radiusSq = (double) radius * radius;

        double minRatio = VRConfig.COMMON.ATTACK_MIN_STRENGTH_RATIO.get();
        int minGarrison = VRConfig.COMMON.ATTACK_MIN_GARRISON.get();
        long baseCooldown = VRConfig.COMMON.ATTACK_BASE_COOLDOWN.get();
        long now = level.m_46467_();
        // Clamped to at least 1 so the economy share in defValue never divides by zero.
        int maxEco = Math.max(1, VRConfig.COMMON.MAX_ECONOMY_POINTS.get());

        for (FactionAssessment att : FactionAssessmentManager.getAll()) {
            if (att == null) continue;
            if (att.enemies.isEmpty()) continue;
            // Only village factions act as aggressors.
            if (att.factionID == null || !att.factionID.startsWith("village_")) continue;

            long next = NEXT_ATTACK_TIME.getOrDefault(att.factionID, 0L);
            if (now < next) continue;

            VillageFaction attFaction = VillageFactionManager.getFaction(att.factionID);

            if (attFaction == null) {
                NEXT_ATTACK_TIME.put(att.factionID, now + RETRY_COOLDOWN);
                continue;
            }

            Target best = null;
            double bestScore = Double.NEGATIVE_INFINITY;

            for (String enemyID : att.enemies) {

                FactionAssessment def = FactionAssessmentManager.get(enemyID);
                if (def == null || def.centers.isEmpty()) continue;

                // A target must both appear in the assessment's enemies and currently be ENEMY in
                // the diplomacy manager.
                boolean enemy = diplo.getRelation(att.factionID, enemyID)
                        == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY;

                if (!enemy) continue;
                VillageFaction defFaction = VillageFactionManager.getFaction(enemyID);
                if (defFaction == null) continue;

                for (BlockPos attCenter : att.centers) {
                    for (BlockPos defCenter : def.centers) {

                        double distSq = attCenter.m_123331_(defCenter);
                        if (distSq > radiusSq) continue;

                        double attLocal = att.localStrengthNear(attCenter, LOCAL_RADIUS);
                        double defLocal = def.localStrengthNear(defCenter, LOCAL_RADIUS);

                        double tot = attLocal + defLocal;
                        // The attacker's share of combined local strength, so 30 against 20 gives
                        // 0.6. If neither side has any strength, it counts as an even 0.5.
                        double ratio = tot <= 0 ? 0.5 : attLocal / tot;

                        if (ratio < minRatio) continue;

                        VillageNPCGroupManager.NPCGroup attGroup = VillageNPCGroupManager.findVillageGroupNear(
                                level,
                                att.factionID,
                                attCenter,
                                LOCAL_RADIUS
                        );

                        // No village group near this center to launch the attack from.
                        if (attGroup == null) continue;

                        // Need a large enough squad to march.
                        if (attGroup.members.size() < minGarrison + MIN_ATTACKERS) continue;

                        // Falls off linearly with distance: a distance of 0 gives 1.0 and a pair
                        // at exactly the radius gives 0.
                        double proximity =
                                1.0 - (Math.sqrt(distSq) / radius);

                        // Half economy share and half village count, with the count capped at 5.
                        // Economy 50 of a max 100 and 3 villages gives 0.25 + 0.3 = 0.55.
                        double defValue =
                                0.5 * ((double) defFaction.economyPoints / maxEco)
                                        + 0.5 * (Math.min(def.villageCount, 5) / 5.0);

                        // With ratio 0.6, proximity 0.7 and defValue 0.55, score = 0.3 + 0.21 +
                        // 0.11 = 0.62. Only a strictly higher score replaces the best, so on a tie
                        // the earlier pair stays.
                        double score =
                                (ratio * W_RATIO)
                                        + (proximity * W_PROX)
                                        + (defValue * W_VALUE);

                        if (score > bestScore) {
                            bestScore = score;
                            // The stored origin is the found group's patrol centre, not the
                            // assessment centre that was scored.
                            best = new Target(attGroup.patrolCenter, defFaction, defCenter, ratio);
                        }
                    }
                }
            }

            if (best == null) {
                NEXT_ATTACK_TIME.put(att.factionID, now + RETRY_COOLDOWN);
                continue;
            }

            // Reinforcement is requested only when the winning pair's ratio is below the
            // configured threshold, meaning a closer fight.
            boolean reinforce =
                    VRConfig.COMMON.ATTACK_REINFORCE_ENABLED.get()
                            && best.ratio < VRConfig.COMMON.ATTACK_REINFORCE_ODDS_THRESHOLD.get();

            AttackGroupManager.createAttackGroup(
                    level,
                    attFaction,
                    best.attCenter,
                    best.defFaction,
                    best.defCenter,
                    reinforce
            );

            // Let the attacking faction's members know, with a JOIN link they can click to join.
            AssaultManager.announce(level, att.factionID, best.defCenter);

            // Better odds shorten the wait: ratio 1.0 gives 0.5 and ratio 0.6 gives 0.9, with the
            // factor kept within 0.5 to 1.5.
            double aggression = clamp(1.5 - best.ratio, 0.5, 1.5);

            // With a base of 6000 and a factor of 0.9, the wait is 5400 plus a random extra from
            // level.f_46441_, so factions don't attack in lockstep.
            long cooldown =
                    (long) (baseCooldown * aggression)
                            + level.f_46441_.m_188503_(600);

            NEXT_ATTACK_TIME.put(att.factionID, now + cooldown);
        }
    }

    private static double clamp(double v, double min, double max) {
        return v < min ? min : (v > max ? max : v);
    }
}
