package com.example.villagerecruits.network;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Team;

/**
 * Server-side lookups behind the packets: viewer faction, leadership, overview numbers and map
 * markers.
 */
public final class VRQueries {

    // ── Tuning ──────────────────────────────────────────────────────────
    private static final double LOCAL_RECRUIT_RADIUS = 48.0;
    /**
     * Two centers whose horizontal distance is below this (squared: 24²)
     * are treated as the SAME village.
     */
    private static final long DEDUP_DIST_SQ = 24 * 24;

    // ════════════════════════════════════════════════════════════════════
    // Viewer / leadership helpers
    // ════════════════════════════════════════════════════════════════════

    /** The player's faction id is its scoreboard team name. */
    public static String viewerId(ServerPlayer sp) {
        // A null player gives a null id, the same as a player with no team.
        if (sp == null) return null;
        Team t = sp.m_5647_();
        return t != null ? t.m_5758_() : null;
    }

    /**
     * Returns the recruit count for a SPECIFIC village (selected by center).
     * Combines two sources because they can drift apart:
     *   (a) the NPC group registered near the center
     *   (b) non-attacking faction recruits physically within the radius around the center
     * Returns the higher of the two.
     */
    public static int countRecruitsAtCenter(ServerLevel level, String factionId, BlockPos center) {
        // The group lookup uses a 24-block radius and the physical scan uses 48, so the counts can
        // differ. Example: a group of 5 with 7 recruits standing nearby gives 7.
        VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.findVillageGroupNear(level, factionId, center, 24.0);
        int groupCount = (g != null) ? g.members.size() : 0;
        int physical = countRecruitsPhysicallyNear(level, factionId, center, LOCAL_RECRUIT_RADIUS);
        return Math.max(groupCount, physical);
    }

    private static int countRecruitsPhysicallyNear(ServerLevel level, String factionId, BlockPos center, double radius) {
        // The box grows by the radius on every side of a one-block box, including vertically. That
        // makes it 97 blocks wide, a cube rather than a sphere.
        AABB box = new AABB(center).m_82400_(radius);
        List<AbstractRecruitEntity> list = level.m_6443_(AbstractRecruitEntity.class, box, r -> {
            if (r == null || !r.m_6084_()) return false;
            // Recruits tagged VR_Attacker are left out, so troops sent off to attack don't count
            // toward a village.
            if (r.getPersistentData().m_128471_("VR_Attacker")) return false;
            Team t = level.m_6188_().m_83500_(r.m_6302_());
            // Only recruits whose team name equals factionId count; recruits with no team are
            // excluded.
            return t != null && factionId.equals(t.m_5758_());
        });
        return list.size();
    }

    /**
     * The player's team must map to a recruits faction whose leader UUID equals the player's. Any
     * missing link gives false.
     */
    public static boolean isTeamLeader(ServerPlayer sp) {
        if (sp == null) return false;
        Team team = sp.m_5647_();
        if (team == null) return false;
        RecruitsFaction rf = FactionEvents.recruitsFactionManager.getFactionByStringID(team.m_5758_());
        if (rf == null) return false;
        UUID leader = rf.getTeamLeaderUUID();
        return leader != null && leader.equals(sp.m_20148_());
    }

    // ════════════════════════════════════════════════════════════════════
    // Overview numbers
    // ════════════════════════════════════════════════════════════════════

    public static S2COverviewData buildOverview(ServerLevel level, String viewerId) {
        // A player without a faction sees zero villages and zero points.
        if (viewerId == null) return new S2COverviewData(0, 0);

        // Collect every center owned by this faction and dedupe by rough proximity,
        // since several nearby centers can belong to one logical village.
        List<BlockPos> ownCenters = new ArrayList<>(ownCenters(level, viewerId));
        int economy = 0;
        VillageFaction f = VillageFactionManager.getFaction(viewerId);
        if (f != null) economy = f.economyPoints;

        // The village count is the number of centers left after merging near ones, not the raw
        // number of centers.
        return new S2COverviewData(countDistinctCenters(ownCenters), economy);
    }

    /**
     * Returns the claim centers for a faction together with the centers
     * stored in VillageFactionManager. May contain near-duplicates.
     */
    private static List<BlockPos> ownCenters(ServerLevel level, String factionId) {
        // Claim centers and stored centers overlap. Duplicates are left for the caller to merge.
        List<BlockPos> centers = new ArrayList<>(VillageClaimIntegration.getCentersForFaction(level, factionId));
        // Add the VillageFactionManager centers as well.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            VillageFaction f = VillageFactionManager.getFaction(factionId);
            if (f != null) centers.addAll(VillageFactionManager.getAllCentersOfFaction(f));
        }
        return centers;
    }

    /** Bucket centers by proximity; bucket count == village count. */
    private static int countDistinctCenters(List<BlockPos> centers) {
        // Greedy: each center is compared only with those already kept, so the result depends on
        // input order. Example: x=0, 20, 40 on one z: 20 is dropped (20 < 24 from 0), and 40 is
        // kept because 20 was never kept. The count is 2.
        List<BlockPos> placed = new ArrayList<>();
        for (BlockPos c : centers) {
            if (c == null) continue;
            boolean dup = false;
            for (BlockPos p : placed) {
                // Only horizontal distance counts; height is ignored. Squares are taken in long so
                // large gaps don't overflow int.
                long dx = p.m_123341_() - c.m_123341_();
                long dz = p.m_123343_() - c.m_123343_();
                // Strict less-than: centers exactly 24 blocks apart count as two villages.
                if (dx * dx + dz * dz < DEDUP_DIST_SQ) { dup = true; break; }
            }
            if (!dup) placed.add(c);
        }
        return placed.size();
    }

    // ════════════════════════════════════════════════════════════════════
    // Marker payload
    // ════════════════════════════════════════════════════════════════════

    public static S2CMarkerData buildMarkers(ServerLevel level, String viewerId) {
        // Claim centers are added first. When a claim center and a stored center lie within 24
        // blocks, the claim's faction id is the one shown.
        List<Marker> markers = new ArrayList<>();
        List<BlockPos> placed = new ArrayList<>();

        // Take the union of (claim centres) + (faction manager centres)
        // and dedupe by proximity.
        Map<BlockPos, String> claimCenters = VillageClaimIntegration.getAllCentersWithFactions(level);
        // Which of several nearby claim centers survives follows the map's iteration order.
        for (Map.Entry<BlockPos, String> e : claimCenters.entrySet()) {
            addMarker(level, viewerId, markers, placed, e.getKey(), e.getValue());
        }

        // Stored centers are read under the lock. Recruit counting inside addMarker therefore also
        // runs while the lock is held.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            for (VillageFaction f : VillageFactionManager.getAllFactions()) {
                for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(f)) {
                    addMarker(level, viewerId, markers, placed, c, f.id);
                }
            }
        }

        return new S2CMarkerData(markers);
    }

    /** Adds (or skips when too close to an existing) marker for the given (center, faction) pair. */
    private static void addMarker(ServerLevel level, String viewerId,
                                  List<Marker> out, List<BlockPos> placed,
                                  BlockPos center, String factionId) {
        // Entries missing a center or faction id are dropped silently.
        if (center == null || factionId == null) return;
        for (BlockPos p : placed) {
            long dx = p.m_123341_() - center.m_123341_();
            long dz = p.m_123343_() - center.m_123343_();
            if (dx * dx + dz * dz < DEDUP_DIST_SQ) return;
        }
        byte relation;
        // Relation is relative to the viewer. Only ENEMY diplomacy gives REL_ENEMY; any other
        // status, and any viewer without a faction, gives neutral.
        if (viewerId != null && factionId.equals(viewerId)) {
            relation = Marker.REL_OWN;
        } else if (viewerId != null) {
            RecruitsDiplomacyManager.DiplomacyStatus rel =
                    FactionEvents.recruitsDiplomacyManager.getRelation(viewerId, factionId);
            relation = (rel == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY)
                    ? Marker.REL_ENEMY : Marker.REL_NEUTRAL;
        } else {
            relation = Marker.REL_NEUTRAL;
        }
        // Recruits are counted for every faction's villages, not only the viewer's.
        int count = countRecruitsAtCenter(level, factionId, center);
        out.add(new Marker(center, factionId, count, relation));
        // A center is recorded only once its marker is added, so skipped centers never block later
        // ones.
        placed.add(center);
    }

    private VRQueries() {}
}
