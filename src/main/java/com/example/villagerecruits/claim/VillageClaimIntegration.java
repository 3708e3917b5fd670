package com.example.villagerecruits.claim;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsClaimManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Collegamento tra le fazioni dei villaggi e i claim della Recruits mod.
 * I claim sono per chunk (owner = stringID della fazione, centro = chunk centrale);
 * i centri restituiti qui sono le stesse BlockPos usate da VillageFaction.center /
 * additionalCenters (recruit block o torre) quando il claim ne contiene una,
 * altrimenti il centro del chunk centrale (x*16+8, 64, z*16+8).
 */
public class VillageClaimIntegration {

    /** Raggio in chunk di un claim di villaggio: 1 → area 3x3 attorno al chunk centrale. */
    private static final int CLAIM_RADIUS = 1;

    private static RecruitsClaimManager manager() {
        return ClaimEvents.recruitsClaimManager;
    }

    private static RecruitsClaim claimAt(BlockPos pos) {
        if (pos == null || manager() == null) return null;
        return manager().getClaim(new ChunkPos(pos));
    }

    private static boolean sameChunk(ChunkPos a, ChunkPos b) {
        return a != null && b != null && a.f_45578_ == b.f_45578_ && a.f_45579_ == b.f_45579_;
    }

    // ====================== CENTRO DI UN CLAIM ======================

    /**
     * Centro "reale" di un claim: prima un centro della fazione owner nel chunk centrale,
     * poi uno dentro il claim, altrimenti il centro del chunk centrale.
     */
    private static BlockPos centerOf(RecruitsClaim claim) {
        ChunkPos cc = claim.getCenter();
        if (cc == null && !claim.getClaimedChunks().isEmpty()) cc = claim.getClaimedChunks().get(0);
        if (cc == null) return null;

        VillageFaction faction = claim.getOwnerFactionStringID() == null ? null
                : VillageFactionManager.getFaction(claim.getOwnerFactionStringID());

        if (faction != null) {
            List<BlockPos> own = new ArrayList<>();
            synchronized (VillageFactionManager.FACTION_LOCK) {
                if (faction.center != null) own.add(faction.center);
                own.addAll(faction.additionalCenters);
            }
            for (BlockPos c : own)
                if (sameChunk(new ChunkPos(c), cc)) return c;
            for (BlockPos c : own)
                if (claim.containsChunk(new ChunkPos(c))) return c;
        }

        return new BlockPos(cc.f_45578_ * 16 + 8, 64, cc.f_45579_ * 16 + 8);
    }

    // ====================== LOOKUP ======================

    /** Owner del claim che contiene la posizione, o null. */
    public static String getFactionIdAt(ServerLevel level, BlockPos pos) {
        RecruitsClaim claim = claimAt(pos);
        return claim == null ? null : claim.getOwnerFactionStringID();
    }

    /** True se la fazione possiede almeno un claim. */
    public static boolean hasClaim(ServerLevel level, String factionId) {
        if (factionId == null || manager() == null) return false;
        for (RecruitsClaim claim : manager().getAllClaims())
            if (factionId.equals(claim.getOwnerFactionStringID())) return true;
        return false;
    }

    /** Centri dei claim della fazione (mai null). */
    public static List<BlockPos> getCentersForFaction(ServerLevel level, String factionId) {
        List<BlockPos> centers = new ArrayList<>();
        if (factionId == null || manager() == null) return centers;
        for (RecruitsClaim claim : manager().getAllClaims()) {
            if (!factionId.equals(claim.getOwnerFactionStringID())) continue;
            BlockPos c = centerOf(claim);
            if (c != null && !centers.contains(c)) centers.add(c);
        }
        return centers;
    }

    /** Ogni centro di claim → fazione owner. */
    public static Map<BlockPos, String> getAllCentersWithFactions(ServerLevel level) {
        Map<BlockPos, String> map = new LinkedHashMap<>();
        if (manager() == null) return map;
        for (RecruitsClaim claim : manager().getAllClaims()) {
            if (claim.getOwnerFactionStringID() == null) continue;
            BlockPos c = centerOf(claim);
            if (c != null) map.put(c, claim.getOwnerFactionStringID());
        }
        return map;
    }

    /** Centro principale dei claim della fazione: quello che contiene faction.center, altrimenti il primo. */
    public static BlockPos getCenterFromClaim(ServerLevel level, String factionId) {
        if (factionId == null || manager() == null) return null;
        VillageFaction faction = VillageFactionManager.getFaction(factionId);
        if (faction != null && faction.center != null) {
            RecruitsClaim main = claimAt(faction.center);
            if (main != null && factionId.equals(main.getOwnerFactionStringID())) return centerOf(main);
        }
        List<BlockPos> centers = getCentersForFaction(level, factionId);
        return centers.isEmpty() ? null : centers.get(0);
    }

    /** Centro del claim che contiene la posizione, o null. */
    public static BlockPos getClaimCenterAt(ServerLevel level, BlockPos pos) {
        RecruitsClaim claim = claimAt(pos);
        return claim == null ? null : centerOf(claim);
    }

    /** Owner del claim in quel centro; se il chunk non è claimato, di un claim col chunk centrale adiacente. */
    public static String getFactionIdAtClaimCenter(ServerLevel level, BlockPos center) {
        if (center == null || manager() == null) return null;
        RecruitsClaim claim = claimAt(center);
        if (claim != null) return claim.getOwnerFactionStringID();
        ChunkPos cp = new ChunkPos(center);
        for (RecruitsClaim c : manager().getAllClaims()) {
            ChunkPos cc = c.getCenter();
            if (cc != null && Math.abs(cc.f_45578_ - cp.f_45578_) <= 1 && Math.abs(cc.f_45579_ - cp.f_45579_) <= 1)
                return c.getOwnerFactionStringID();
        }
        return null;
    }

    // ====================== CREAZIONE CLAIM ======================

    /** Claim automatico attorno a faction.center se la fazione non ne ha ancora uno. */
    public static void ensureVillageClaim(ServerLevel level, VillageFaction faction) {
        if (faction == null || faction.center == null) return;
        if (hasClaim(level, faction.id)) return;

        boolean ok = createVillageClaimAt(level, faction, faction.center);
        if (VillageFactionManager.DEBUG)
            System.out.println("[VR DEBUG] ensureVillageClaim " + faction.id + " @ " + faction.center + " → " + (ok ? "creato" : "area già claimata"));
    }

    /** Nuovo claim 3x3 chunk centrato su centerPos per la fazione; false se anche un chunk è già claimato. */
    public static boolean createVillageClaimAt(ServerLevel level, VillageFaction faction, BlockPos centerPos) {
        if (faction == null || centerPos == null || manager() == null) return false;

        ChunkPos cp = new ChunkPos(centerPos);
        for (int dx = -CLAIM_RADIUS; dx <= CLAIM_RADIUS; dx++)
            for (int dz = -CLAIM_RADIUS; dz <= CLAIM_RADIUS; dz++)
                if (manager().getClaim(new ChunkPos(cp.f_45578_ + dx, cp.f_45579_ + dz)) != null) return false;

        RecruitsClaim claim = new RecruitsClaim(faction.id + " @ " + cp.f_45578_ + "," + cp.f_45579_, faction.id);
        claim.setCenter(cp);
        for (int dx = -CLAIM_RADIUS; dx <= CLAIM_RADIUS; dx++)
            for (int dz = -CLAIM_RADIUS; dz <= CLAIM_RADIUS; dz++)
                claim.addChunk(new ChunkPos(cp.f_45578_ + dx, cp.f_45579_ + dz));

        // salva con i dati Recruits e sincronizza i claim visivi
        manager().addOrUpdateClaim(level, claim);
        manager().broadcastClaimsToAll(level);
        return true;
    }
}
