package com.example.villagerecruits.assessment;

import com.example.villagerecruits.VillageRecruitsMod;
import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Single-source-of-truth cache of {@link FactionAssessment} snapshots.
 *
 * <p>Recomputed every {@link #RECOMPUTE_INTERVAL} ticks at the end of a
 * server tick (or on {@link #forceRecompute(ServerLevel)}).
 */
@Mod.EventBusSubscriber(modid = VillageRecruitsMod.MODID)
public class FactionAssessmentManager {

    /** ~60 seconds. */
    private static final int RECOMPUTE_INTERVAL = 1200;
    /** 500 blocks. */
    private static final double NEARBY_RADIUS = 500.0;
    /**
     * Squared so areClose can compare against squared distances without a square root.
     */
    private static final double NEARBY_RADIUS_SQ = NEARBY_RADIUS * NEARBY_RADIUS;

    /** Published atomically each recompute; consumers grab the reference and read. */
    private static volatile Map<String, FactionAssessment> CACHE = Collections.emptyMap();

    /**
     * Starting one interval back lets the very first tick at game time 0 recompute.
     */
    private static long lastComputeTick = -RECOMPUTE_INTERVAL;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // END only, so the recompute runs once per tick and sees that tick's finished state.
        if (event.phase != TickEvent.Phase.END) return;
        // Overworld game time drives the interval, and only the overworld is assessed.
        ServerLevel overworld = event.getServer().m_129783_();
        if (overworld == null) return;
        long now = overworld.m_46467_();
        // Example: last compute at 1200, now 2399 skips; now 2400 recomputes.
        if (now - lastComputeTick < RECOMPUTE_INTERVAL) return;
        lastComputeTick = now;
        recompute(overworld);
    }

    /** Forgets the last world's assessments and compute time (world unload). */
    public static void reset() {
        // Both must be reset together; a stale high lastComputeTick would stall recomputes in a
        // world with lower game time.
        CACHE = Collections.emptyMap();
        lastComputeTick = -RECOMPUTE_INTERVAL;
    }

    /** Returns the assessment for a faction, or null if none exists. */
    public static FactionAssessment get(String factionID) {
        if (factionID == null) return null;
        return CACHE.get(factionID);
    }

    /** All current assessments. */
    public static Collection<FactionAssessment> getAll() {
        // A view of the current map; a later recompute swaps the map, so this view keeps showing
        // the old snapshot.
        return CACHE.values();
    }

    /** Force a recompute immediately, ignoring the interval. */
    public static void forceRecompute(ServerLevel level) {
        // Always assesses the overworld, whatever dimension level is in, then stamps its time so
        // the periodic recompute waits a full interval.
        recompute(level.m_7654_().m_129783_());
        lastComputeTick = level.m_7654_().m_129783_().m_46467_();
    }

    /**
     * Relative strength of {@code self} vs a single rival: 0..1 where
     * 0.5 is parity, <0.5 is we're weaker, >0.5 is we're stronger.
     */
    public static double relativeStrength(FactionAssessment self, FactionAssessment rival) {
        // Example: 30 vs 10 gives 0.75; both zero or missing gives 0.5.
        double sa = self != null ? self.militaryStrength : 0.0;
        double sb = rival != null ? rival.militaryStrength : 0.0;
        double tot = sa + sb;
        return tot <= 0.0 ? 0.5 : sa / tot;
    }

    /** Same, keyed by faction IDs. A missing snapshot counts as zero strength. */
    public static double relativeStrength(String selfID, String rivalID) {
        return relativeStrength(get(selfID), get(rivalID));
    }

    // ======================= recompute =================================

    private static void recompute(ServerLevel level) {
        if (level == null) return;
        // Built in a fresh map and published by one reference swap at the end, so readers never
        // see a partial result.
        Map<String, FactionAssessment> result = new HashMap<>();

        // 1. Seed one assessment per faction.
        for (VillageFaction faction : VillageFactionManager.getAllFactions()) {
            // Null factions or IDs are skipped; a repeated ID overwrites the earlier assessment.
            if (faction == null || faction.id == null) continue;
            FactionAssessment a = new FactionAssessment(faction.id);
            a.centers = VillageClaimIntegration.getCentersForFaction(level, faction.id);
            a.villageCount = a.centers.size();
            a.centroid = computeCentroid(a.centers);
            a.economyPoints = faction.economyPoints;
            // Example: 4 workers at a configured income of 5 give 20.
            a.incomeRate = faction.workers * VRConfig.COMMON.VILLAGER_INCOME.get();
            result.put(faction.id, a);
        }

        // 2. Fold in NPCGroup strength keyed by the anchoring center.
        //    Group IDs start with "<factionID>_center_".
        String prefixSep = "_center_";
        for (VillageNPCGroupManager.NPCGroup g : VillageNPCGroupManager.getAllGroups(level).values()) {
            // Attack groups are left out, so strength covers only home groups.
            if (g.groupID == null || g.isAttackGroup) continue;
            int sep = g.groupID.indexOf(prefixSep);
            // indexOf takes the first "_center_"; sep <= 0 also rejects IDs starting with it,
            // which would give an empty faction ID.
            if (sep <= 0) continue;
            String factionID = g.groupID.substring(0, sep);
            FactionAssessment a = result.get(factionID);
            if (a == null) continue;  // group belongs to an unknown faction

            double groupStrength = 0.0;
            for (UUID id : g.members) {
                groupStrength += memberStrength(level, id, g);
            }
            // Unloaded members still count here and in strength, at the baseline 1.0 each.
            a.totalMembers += g.members.size();
            a.militaryStrength += groupStrength;
            if (g.patrolCenter != null) {
                a.strengthByCenter.merge(g.patrolCenter, groupStrength, Double::sum);
            }
        }

        // 3. Fold in the diplomacy neighborhood.
        RecruitsDiplomacyManager diplo = FactionEvents.recruitsDiplomacyManager;
        List<FactionAssessment> all = new ArrayList<>(result.values());
        // Must follow step 2, since threat adds each enemy's finished militaryStrength.
        for (FactionAssessment a : all) {
            for (FactionAssessment b : all) {
                if (a == b) continue;
                if (!areClose(a, b)) continue;
                a.nearbyFactions.add(b.factionID);
                RecruitsDiplomacyManager.DiplomacyStatus rel =
                        diplo != null ? diplo.getRelation(a.factionID, b.factionID) : null;
                if (rel == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) {
                    a.enemies.add(b.factionID);
                    a.threatLevel += b.militaryStrength;
                } else if (rel == RecruitsDiplomacyManager.DiplomacyStatus.ALLY) {
                    a.allies.add(b.factionID);
                }
            }
            // Own strength is subtracted once after all enemies. Example: enemies 40 and 20, own
            // 50 give 10.
            a.threatLevel -= a.militaryStrength;
        }

        CACHE = result;
    }

    /**
     * Member strength heuristic: 1 point baseline, plus weighted recruit
     * stats and max health, plus a bonus for the group leader. Members that
     * are not loaded or are dead count only the baseline.
     */
    private static double memberStrength(ServerLevel level, UUID id, VillageNPCGroupManager.NPCGroup g) {
        double s = 1.0;
        Entity e = level.m_8791_(id);
        // Unloaded or dead members skip every bonus and keep only 1.0.
        if (e instanceof AbstractRecruitEntity r && !r.m_21224_()) {
            // Example: readings of 10 and 20 add 1.5 and 0.4; a leader adds 3, for 5.9 in total.
            s += r.m_21230_() * 0.15;
            s += r.m_21233_() * 0.02;
            if (id.equals(g.leader)) s += 3.0;
        }
        return s;
    }

    private static boolean areClose(FactionAssessment a, FactionAssessment b) {
        // Compare any pair of centers. O(n*m) but each faction has few centers.
        for (BlockPos pa : a.centers) {
            for (BlockPos pb : b.centers) {
                // Returns on the first pair within range, so one close center makes the factions
                // neighbors; a faction with no centers is never close.
                if (pa.m_123331_(pb) <= NEARBY_RADIUS_SQ) return true;
            }
        }
        return false;
    }

    private static BlockPos computeCentroid(List<BlockPos> centers) {
        if (centers == null || centers.isEmpty()) return null;
        // Sums are long so many large coordinates do not overflow an int.
        long x = 0, y = 0, z = 0;
        for (BlockPos c : centers) { x += c.m_123341_(); y += c.m_123342_(); z += c.m_123343_(); }
        int n = centers.size();
        // Division truncates toward zero. Example: x of 1 and -2 give -1 / 2 = 0.
        return new BlockPos((int) (x / n), (int) (y / n), (int) (z / n));
    }
}
