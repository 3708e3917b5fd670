/*
 * Periodically re-rolls the diplomatic relation between pairs of nearby factions where at least
 * one is a village faction. tick walks every faction assessment and its nearbyFactions list and
 * handles each unordered pair once. It skips pairs still on cooldown and asks decide for the next
 * status given the current one. When the status changes, tick writes it in both directions and
 * starts that pair's cooldown. The static PAIR_COOLDOWNS map persists between calls and is keyed
 * by the ordered pair string.
 */
package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.assessment.FactionAssessment;
import com.example.villagerecruits.assessment.FactionAssessmentManager;
import com.example.villagerecruits.config.VRConfig;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class VillageAutoDiplomacy {

    /**
     * Distance at which proximity falls to 0; for example, closest centers 250 blocks apart score
     * 0.5.
     */
    private static final double NEARBY_RADIUS = 500.0;
    /**
     * Added to the level time read in tick, so it is in the same units as that value.
     */
    private static final long PAIR_COOLDOWN = 3600L;

    /**
     * Holds the earliest time at which each "smallerId|largerId" pair may change again. Pairs
     * whose relation did not change get no entry.
     */
    private static final Map<String, Long> PAIR_COOLDOWNS = new HashMap<>();

    public static void tick(ServerLevel level) {
        if (!VRConfig.COMMON.DIPLOMACY_ENABLED.get()) return;

        RecruitsDiplomacyManager diplo = FactionEvents.recruitsDiplomacyManager;
        if (diplo == null) return;

        long now = level.m_46467_();
        // Copies the collection so the loop does not iterate the manager's own collection
        // directly.
        List<FactionAssessment> all = new ArrayList<>(FactionAssessmentManager.getAll());

        for (FactionAssessment a : all) {
            if (a == null) continue;
            for (String bId : a.nearbyFactions) {
                // Only the lexicographically smaller id processes the pair. This skips self-pairs
                // and gives one pairKey per pair, but the pair is only seen when it appears in the
                // smaller id's nearby list.
                if (a.factionID.compareTo(bId) >= 0) continue;
                if (!a.factionID.startsWith("village_") && !bId.startsWith("village_")) continue;

                FactionAssessment b = FactionAssessmentManager.get(bId);
                if (b == null) continue;

                String pairKey = a.factionID + "|" + bId;
                long cd = PAIR_COOLDOWNS.getOrDefault(pairKey, 0L);
                // A missing key defaults to 0, so a pair that has never changed is always
                // eligible.
                if (now < cd) continue;

                DiplomacyStatus current = diplo.getRelation(a.factionID, bId);
                DiplomacyStatus next = decide(level, a, b, current);

                // A null from decide (a status other than NEUTRAL, ALLY or ENEMY) leaves the
                // relation untouched. An unchanged result sets no cooldown, so the pair is rolled
                // again on the next tick.
                if (next != null && next != current) {
                    setSymmetricRelation(diplo, a.factionID, bId, next, level);
                    PAIR_COOLDOWNS.put(pairKey, now + PAIR_COOLDOWN);
                }
            }
        }
    }

    /**
     * Draws a single random value r and compares it with chances built from relative strength,
     * proximity and shared enemies. Each current status has its own transition table.
     */
    private static DiplomacyStatus decide(ServerLevel level, FactionAssessment a, FactionAssessment b, DiplomacyStatus current) {
        double ratio = FactionAssessmentManager.relativeStrength(a, b);
        double nearScore = proximity(a, b);
        boolean sharedEnemy = sharesEnemy(a, b);

        double r = level.f_46441_.m_188500_();

        if (current == DiplomacyStatus.NEUTRAL) {
            double enemyChance = 0.15;
            // Example: ratio 0.8, one existing enemy, nearScore 1.0 gives 0.15 + 0.36 - 0.08 =
            // 0.28, and multiplying by 1.0 keeps it at 0.28.
            if (ratio > 0.50) enemyChance += (ratio - 0.50) * 1.20;
            if (ratio < 0.40) enemyChance -= (0.40 - ratio) * 1.50;  // Weaker factions avoid starting wars
            enemyChance -= a.enemyCount() * 0.08;  // More enemies = less likely to start new conflicts
            // Distant pairs keep only 40% of the war chance, and adjacent pairs keep all of it.
            enemyChance *= (0.40 + 0.60 * nearScore);
            enemyChance = clamp(enemyChance, 0.00, 0.85);

            double allyChance = 0.10;
            if (ratio < 0.45) allyChance += (0.45 - ratio) * 1.50;
            if (sharedEnemy) allyChance += 0.25;
            allyChance = clamp(allyChance, 0.00, 0.85);

            double total = enemyChance + allyChance;
            // Rescales so that at least 10% of draws stay NEUTRAL. For example, 0.85 and 0.85
            // total 1.7 and both shrink to 0.45.
            if (total > 0.90) {
                double scale = 0.90 / total;
                enemyChance *= scale;
                allyChance *= scale;
            }

            // The ENEMY band is [0, enemyChance) and the ALLY band follows it; the rest of the
            // draw keeps NEUTRAL.
            if (r < enemyChance) return DiplomacyStatus.ENEMY;
            if (r < enemyChance + allyChance) return DiplomacyStatus.ALLY;
            return DiplomacyStatus.NEUTRAL;
        }

        if (current == DiplomacyStatus.ALLY) {
            double breakChance = 0.02;
            // Alliances are likelier to break when the strength ratio is very low or very high.
            if (ratio < 0.35) breakChance += 0.10;
            if (ratio > 0.70) breakChance += 0.06;
            if (!sharedEnemy && ratio > 0.55) breakChance += 0.03;
            breakChance = clamp(breakChance, 0.00, 0.50);

            if (r < breakChance) return DiplomacyStatus.NEUTRAL;
            return DiplomacyStatus.ALLY;
        }

        if (current == DiplomacyStatus.ENEMY) {
            double peaceChance = 0.03;
            // Each existing enemy of a adds 4% to the peace chance, and distance adds up to 5%
            // more.
            peaceChance += a.enemyCount() * 0.04;
            if (ratio < 0.40) peaceChance += 0.08;
            peaceChance += (1.0 - nearScore) * 0.05;
            peaceChance = clamp(peaceChance, 0.00, 0.60);

            if (r < peaceChance) return DiplomacyStatus.NEUTRAL;
            return DiplomacyStatus.ENEMY;
        }

        return null;
    }

    private static void setSymmetricRelation(RecruitsDiplomacyManager diplo, String a, String b, DiplomacyStatus status, ServerLevel level) {
        diplo.setRelation(a, b, status, level);
        diplo.setRelation(b, a, status, level);
    }

    /**
     * Returns a 0 to 1 closeness score from the smallest distance between any center of a and any
     * center of b. It returns 0 when either side has no centers or the gap is at least
     * NEARBY_RADIUS.
     */
    private static double proximity(FactionAssessment a, FactionAssessment b) {
        double minSq = Double.MAX_VALUE;
        for (BlockPos ca : a.centers) {
            for (BlockPos cb : b.centers) {
                double dSq = ca.m_123331_(cb);
                if (dSq < minSq) minSq = dSq;
            }
        }
        if (minSq == Double.MAX_VALUE) return 0.0;
        double d = Math.sqrt(minSq);
        double s = 1.0 - (d / NEARBY_RADIUS);
        return clamp(s, 0.0, 1.0);
    }

    /**
     * Returns true on the first enemy id found in both enemy collections.
     */
    private static boolean sharesEnemy(FactionAssessment a, FactionAssessment b) {
        for (String e : a.enemies) {
            if (b.enemies.contains(e)) return true;
        }
        return false;
    }

    private static double clamp(double v, double min, double max) {
        return v < min ? min : v > max ? max : v;
    }
}
