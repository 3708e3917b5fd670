package com.example.villagerecruits.assessment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * Snapshot of a single village faction's military, economic, and geographic
 * situation. Rebuilt periodically by {@link FactionAssessmentManager}.
 *
 * <p>Only the manager writes to instances of this class; consumers must
 * treat them as immutable. The manager publishes a fully-built map in a
 * single reference swap.
 */
public class FactionAssessment {

    /** Faction being assessed. Matches {@code VillageFaction#id}. */
    public final String factionID;

    // ----- Settlements ----------------------------------------------------

    /** Village centers owned by this faction (from {@code VillageClaimIntegration}). */
    public List<BlockPos> centers = new ArrayList<>();
    /**
     * Set to centers.size() on every recompute.
     */
    public int villageCount = 0;

    /** Centroid of all claim-block centers across this faction's villages, or null if empty. */
    public BlockPos centroid = null;

    // ----- Military -------------------------------------------------------

    public int totalMembers = 0;
    /**
     * Composite strength score. Higher is stronger. Derived from the
     * stats and health of each NPCGroup's members.
     */
    public double militaryStrength = 0.0;
    /** Aggregate group strength keyed by each group's patrol center. */
    public final Map<BlockPos, Double> strengthByCenter = new HashMap<>();

    // ----- Economy --------------------------------------------------------

    public int economyPoints = 0;
    /** Estimated income: worker count times the configured per-villager income. */
    public int incomeRate = 0;

    // ----- Diplomacy adjacency -------------------------------------------

    /** Ids of other factions with a center within NEARBY_RADIUS. */
    public final Set<String> nearbyFactions = new HashSet<>();
    /** Of nearbyFactions, those with diplomacy status ENEMY. */
    public final Set<String> enemies = new HashSet<>();
    /** Of nearbyFactions, those with diplomacy status ALLY. */
    public final Set<String> allies = new HashSet<>();

    // ----- Derived --------------------------------------------------------

    /**
     * Threat level in strength terms: the sum of militaryStrength of all
     * factions currently tagged ENEMY within NEARBY_RADIUS, minus our own
     * militaryStrength. Positive = we're outgunned. Negative = we're a
     * local power.
     */
    public double threatLevel = 0.0;

    /**
     * Every field starts empty or zero; the manager fills them all before publishing the map.
     */
    public FactionAssessment(String factionID) {
        this.factionID = factionID;
    }

    public int enemyCount()  { return enemies.size(); }
    public int allyCount()   { return allies.size(); }

    /**
     * Sum militaryStrength of groups whose patrol center is within
     * {@code radius} blocks of {@code pos} (horizontal distance).
     */
    public double localStrengthNear(BlockPos pos, double radius) {
        // A null position yields 0 rather than throwing.
        if (pos == null) return 0.0;
        // Squared distances skip the square root and Y is ignored. Example: a center 300 east and
        // 400 south with radius 500 gives 250000 <= 250000, so it counts.
        double radiusSq = radius * radius;
        double sum = 0.0;
        // Each key already holds the summed strength of every group sharing that patrol center.
        for (Map.Entry<BlockPos, Double> e : strengthByCenter.entrySet()) {
            BlockPos c = e.getKey();
            double dx = c.m_123341_() - pos.m_123341_();
            double dz = c.m_123343_() - pos.m_123343_();
            if (dx * dx + dz * dz <= radiusSq) sum += e.getValue();
        }
        return sum;
    }
}
