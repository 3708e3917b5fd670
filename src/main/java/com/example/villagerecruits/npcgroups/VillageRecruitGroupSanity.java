/*
 * Keeps every recruit's village group membership, AI goals and VR_ tags consistent with its
 * ownership and tags. It does this a few recruits at a time, per level. processSanityTick walks a
 * per-level UUID queue and hands up to 40 live recruits per call to processRecruit; the queue is
 * refilled when it is empty or when m_46467_ is a multiple of 100. onRecruitTick sends a single
 * recruit down the same path. processRecruit strips village state from player-owned recruits,
 * holds settlers back until their target lies in a claim, and otherwise reattaches recruits to the
 * nearest center of their faction through assignVillageGoals.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.entities.ai.VillageDefendGoal;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.phys.AABB;

public class VillageRecruitGroupSanity {

    private static final boolean DEBUG = false;
    /**
     * Compared squared in processRecruit: an attacker is reintegrated only when the m_123331_
     * result is at most 96 × 96 = 9216.
     */
    private static final double REINTEGRATE_RADIUS = 96.0;

    /**
     * Round-robin cursor over one level's recruit UUIDs; index is the next entry to read and goes
     * back to 0 on rebuild or when it runs past the end.
     */
    private static final class SanityQueue {
        final List<UUID> queue = new ArrayList<>();
        int index = 0;
    }

    /**
     * Keyed by level.m_46472_(), so each level keeps its own list and cursor; entries are created
     * lazily by queueFor.
     */
    private static final Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>, SanityQueue> QUEUES =
            new HashMap<>();

    private static SanityQueue queueFor(ServerLevel level) {
        return QUEUES.computeIfAbsent(level.m_46472_(), k -> new SanityQueue());
    }

    /**
     * Replaces the queue with the UUIDs of every AbstractRecruitEntity matched by an unbounded box
     * and an always-true filter, then restarts the cursor. Only UUIDs are kept, so each entry is
     * looked up again when it is processed.
     */
    public static void rebuildQueue(ServerLevel level) {
        SanityQueue q = queueFor(level);
        q.queue.clear();

        AABB aabb = new AABB(
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY
        );

        level.m_6443_(AbstractRecruitEntity.class, aabb, e -> true)
                .forEach(r -> q.queue.add(r.m_20148_()));

        q.index = 0;
    }

    public static void processSanityTick(ServerLevel level) {
        SanityQueue q = queueFor(level);
        // The empty check covers the first call for a level. The periodic rebuild picks up new
        // recruits and drops stale UUIDs, and it also restarts the cursor at 0.
        if (q.queue.isEmpty() || (level.m_46467_() % 100L == 0L)) {
            rebuildQueue(level);
        }

        final int batchSize = 40;
        // At most 40 entries are consumed per call, skipped ones included, so with 200 recruits a
        // full pass takes 5 calls.
        for (int i = 0; i < batchSize; i++) {
            // Reached only when the rebuild found no recruits at all.
            if (q.queue.isEmpty()) return;
            if (q.index >= q.queue.size()) q.index = 0;

            UUID id = q.queue.get(q.index++);
            Entity e = level.m_8791_(id);

            // UUIDs with no entity, or with a non-recruit entity, are skipped but still use up one
            // slot of the batch.
            if (!(e instanceof AbstractRecruitEntity recruit)) continue;
            // Removed or dead recruits lose VR_SanityFixed and are not processed further.
            if (recruit.m_213877_() || recruit.m_21224_()) {
                recruit.getPersistentData().m_128473_("VR_SanityFixed");
                continue;
            }

            processRecruit(level, recruit);
        }
    }

    // ===================== HARD RULE: ownership check =====================

    private static boolean isPlayerOwned(AbstractRecruitEntity recruit) {
        // Four checks run in order: owned flag, owner UUID, group UUID present, then getOwner().
        // Each is guarded, so an exception only moves on to the next check. The first true answer
        // wins, and a null getOwner() ends with false.
        try {
            if (recruit.getIsOwned()) return true;
        } catch (Throwable ignored) {}

        try {
            if (recruit.getOwnerUUID() != null) return true;
        } catch (Throwable ignored) {}

        try {
            if (recruit.getGroupUUID().isPresent()) return true;
        } catch (Throwable ignored) {}

        try {
            if (recruit.getOwner() == null) {
                return false;
            }
            return true;
        } catch (Throwable ignored) {}

        return false;
    }

    /**
     * Handles cases in priority order: player ownership wins, then the settler tag, then the
     * attacker tag, and only a recruit past these with a known faction is (re)assigned. The same
     * recruit comes through here again on later passes, so each branch runs repeatedly on one
     * entity.
     */
    private static void processRecruit(ServerLevel level, AbstractRecruitEntity recruit) {

        // 1) HARD RULE
        if (isPlayerOwned(recruit)) {
            // Runs on every pass for an owned recruit and drops every village tag, so the recruit
            // carries no group, goal or attack state.
            VillageNPCGroupManager.removeFromAllGroups(level, recruit.m_20148_());
            clearVillageGoals(recruit);
            recruit.getPersistentData().m_128473_("VillageFactionID");
            recruit.getPersistentData().m_128473_("VR_Attacker");
            recruit.getPersistentData().m_128473_("VR_AttackCX");
            recruit.getPersistentData().m_128473_("VR_AttackCY");
            recruit.getPersistentData().m_128473_("VR_AttackCZ");
            recruit.getPersistentData().m_128473_("VR_SanityFixed");
            return;
        }

        // 2) SETTLER INCOMPLETO
        // Qui controlliamo: se VR_Settler e' ancora presente e la destinazione e' ora dentro un claim,
        // rimuoviamo la tag e reintegriamo normalmente nel villaggio.
        if (recruit.getPersistentData().m_128471_("VR_Settler")) {
            // Rimuovi dal gruppo e dai goal di villaggio
            VillageNPCGroupManager.removeFromAllGroups(level, recruit.m_20148_());
            // A settler is kept out of groups and village goals on every pass until its target
            // lies inside a claim.
            clearVillageGoals(recruit);

            // Controlla il claim alla destinazione di costruzione (o alla posizione attuale)
            net.minecraft.nbt.CompoundTag pd = recruit.getPersistentData();
            BlockPos buildTarget = null;
            if (pd.m_128441_("VR_SettlerTX")) {
                buildTarget = new BlockPos(
                        pd.m_128451_("VR_SettlerTX"),
                        pd.m_128451_("VR_SettlerTY"),
                        pd.m_128451_("VR_SettlerTZ"));
            }
            // Without VR_SettlerTX the claim is checked at the recruit's current position; TY and
            // TZ are read only when TX exists.
            BlockPos checkPos = buildTarget != null ? buildTarget : recruit.m_20183_();

            String claimHere = com.example.villagerecruits.claim.VillageClaimIntegration
                    .getFactionIdAt(level, checkPos);
            // Returning here also skips the attacker and faction steps, so a settler outside a
            // claim never receives village goals.
            if (claimHere == null) {
                // Ancora fuori claim — attendi, non fare nient'altro
                return;
            }
            // Claim trovato: rimuovi la tag
            pd.m_128473_("VR_Settler");
            pd.m_128473_("VR_SettlerTX");
            pd.m_128473_("VR_SettlerTY");
            pd.m_128473_("VR_SettlerTZ");
            // Hold position is switched off and cleared before the recruit continues into the
            // faction steps below in this same call.
            recruit.setShouldHoldPos(false);
            recruit.clearHoldPos();
            // Fall through: si processa come recruit di villaggio normale
        }

        // A null faction leaves an attacker untouched and gives a plain recruit no village goals.
        String factionID = VillageFactionManager.getFactionOfRecruit(level, recruit);

        if (recruit.getPersistentData().m_128471_("VR_Attacker")) {
            // Se ha ancora la tag Attacker, verifica se e' tornato vicino alla propria base
            if (factionID != null) {
                BlockPos ownedCenter = VillageNPCGroupManager.getCenterForRecruit(level, recruit);
                // Ritorno: ora e' tornato entro 96 blocchi dalla propria base
                boolean nearOwnedCenter = ownedCenter != null
                        && ownedCenter.m_123331_(recruit.m_20183_()) <= (REINTEGRATE_RADIUS * REINTEGRATE_RADIUS);
                if (nearOwnedCenter) {
                    // Torna a casa: rimuovi Attacker e riprendi normale ciclo villaggio
                    recruit.getPersistentData().m_128473_("VR_Attacker");
                    recruit.getPersistentData().m_128473_("VR_AttackCX");
                    recruit.getPersistentData().m_128473_("VR_AttackCY");
                    recruit.getPersistentData().m_128473_("VR_AttackCZ");
                    // Rimuovi i goal da attacco per lasciare spazio a quelli normali
                    recruit.f_21345_.m_148105_().stream().map(WrappedGoal::m_26015_)
                            .filter(g -> g.getClass().getSimpleName().equals("AttackCenterGoal"))
                            .toList().forEach(recruit.f_21345_::m_25363_);
                    assignVillageGoals(level, recruit, factionID);
                }
            }
            // An attacker still away from its center, or one with no faction, keeps its goals as
            // they are.
            return;
        }

        if (factionID != null) {
            assignVillageGoals(level, recruit, factionID);
        }
    }

    /**
     * Adds the recruit to the group of its nearest faction center, ensures that group has a
     * leader, then installs the village goals. Nothing happens if the faction id is unknown or the
     * faction has no center.
     */
    private static void assignVillageGoals(ServerLevel level, AbstractRecruitEntity recruit, String factionID) {
        VillageFaction faction = VillageFactionManager.getFaction(factionID);
        if (faction == null) return;
        BlockPos center = VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
        if (center == null) return;

        VillageNPCGroupManager.addMember(level, factionID, center, recruit.m_20148_());

        VillageNPCGroupManager.NPCGroup group =
                VillageNPCGroupManager.getGroupForRecruit(level, recruit.m_20148_());
        if (group != null) {
            VillageNPCGroupManager.ensureLeader(level, group);
        }

        VillageNPCGroupManager.ensureGoals(level, recruit, factionID);
    }

    /**
     * Strips the five village goal types from both the goal and target selectors, so a goal of
     * these types is removed from whichever selector it was registered in.
     */
    private static void clearVillageGoals(AbstractRecruitEntity recruit) {
        // Matches are gathered first and removed in a second loop so the selector's collection is
        // not modified while it is being iterated.
        List<Goal> toRemove = new ArrayList<>();
        for (WrappedGoal wg : recruit.f_21345_.m_148105_()) {
            Goal g = wg.m_26015_();
            if (g instanceof FollowLeaderGoal ||
                g instanceof FollowTargetOrLeaderGoal ||
                g instanceof LeaderTargetForwarderGoal ||
                g instanceof PatrolVillageGoal ||
                g instanceof VillageDefendGoal) {
                toRemove.add(g);
            }
        }
        for (Goal g : toRemove) {
            recruit.f_21345_.m_25363_(g);
        }

        List<Goal> targetToRemove = new ArrayList<>();
        for (WrappedGoal wg : recruit.f_21346_.m_148105_()) {
            Goal g = wg.m_26015_();
            if (g instanceof FollowLeaderGoal ||
                g instanceof FollowTargetOrLeaderGoal ||
                g instanceof LeaderTargetForwarderGoal ||
                g instanceof PatrolVillageGoal ||
                g instanceof VillageDefendGoal) {
                targetToRemove.add(g);
            }
        }
        for (Goal g : targetToRemove) {
            recruit.f_21346_.m_25363_(g);
        }
    }

    /**
     * Per-recruit entry point with the same decision path as the queue, except that dead or
     * removed recruits are skipped without touching VR_SanityFixed.
     */
    public static void onRecruitTick(ServerLevel level, AbstractRecruitEntity recruit) {
        if (recruit.m_213877_() || recruit.m_21224_()) return;
        processRecruit(level, recruit);
    }
}
