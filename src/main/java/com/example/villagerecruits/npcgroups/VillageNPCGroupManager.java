/*
 * Keeps per-level groups of unowned recruits, one per faction and village center, in the map owned
 * by VillageGroupSaveData. Members join through addMember or ensureGoals and leave through
 * removeMember, removeFromAllGroups or transferCenterGroup. These paths reset the recruit's
 * movement flags and add or strip its village goals. ensureLeader keeps one loaded, living leader
 * per non-empty group, and after changes the save data gets m_77762_ so the shared map is stored.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.data.VillageGroupSaveData;
import com.example.villagerecruits.entities.ai.VillageDefendGoal;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.server.ServerLifecycleHooks;

public class VillageNPCGroupManager {

    /**
     * With DEBUG false, debug() returns at once; callers still build their message strings.
     */
    private static final boolean DEBUG = false;

    private static void debug(ServerLevel level, String msg) {
        if (!DEBUG) return;
    }

    /**
     * Groups are mutable and reached through the saved map, so callers here and in other classes
     * edit members and leader directly; ensureLeader keeps leader pointing at a member or null.
     */
    public static class NPCGroup {

        public String groupID;

        public UUID leader = null;
        /**
         * A set, so adding a UUID that is already present changes nothing.
         */
        public final Set<UUID> members = new HashSet<>();

        /**
         * Filled in by getOrCreate and used as the reference point by findVillageGroupNear and
         * transferCenterGroup.
         */
        public BlockPos patrolCenter = null;

        public LivingEntity sharedTarget = null;
        /**
         * Attack groups are skipped by findVillageGroupNear and are never pruned by
         * removeFromAllGroups, even when empty.
         */
        public boolean isAttackGroup = false;

        public UUID targetFinder = null;
        public LivingEntity attackSharedTarget = null;

        public boolean inCombat = false;
        public long lastTargetUpdate = 0;
        public long lastMoveEnd = 0;

        public String attackerFactionID = null;
        public String defenderFactionID = null;
    }

    private static Map<String, NPCGroup> getGroups(ServerLevel level) {
        // Returns the save data's own map, so every change made through it lands straight in saved
        // state.
        return VillageGroupSaveData.get(level).groups;
    }

    public static Map<String, NPCGroup> getAllGroups(ServerLevel level) {
        return getGroups(level);
    }

    public static void reset(ServerLevel level) {
        getGroups(level).clear();
        // Flags the cleared map as changed so the empty state is also written out.
        VillageGroupSaveData.get(level).m_77762_();
    }

    /**
     * Example: faction "oak" at (10, 64, -3) gives "oak_center_10_64_-3"; findGroupByMember and
     * findVillageGroupNear depend on the "<faction>_center_" prefix.
     */
    private static String makeGroupId(String factionID, BlockPos center) {
        return factionID + "_center_" + center.m_123341_() + "_" + center.m_123342_() + "_" + center.m_123343_();
    }

    public static List<ServerLevel> getAllServerLevels() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Before the server exists or after it stops there is no server, so callers get an empty
        // list rather than null.
        if (server == null) return Collections.emptyList();
        List<ServerLevel> levels = new ArrayList<>();
        server.m_129785_().forEach(levels::add);
        return levels;
    }

    public static NPCGroup getOrCreate(ServerLevel level, String factionID, BlockPos center) {
        if (factionID == null || center == null) return null;

        Map<String, NPCGroup> groups = getGroups(level);
        VillageGroupSaveData data = VillageGroupSaveData.get(level);

        String groupID = makeGroupId(factionID, center);

        NPCGroup g = groups.get(groupID);
        // A new group's patrolCenter equals the center in its ID, which lets transferCenterGroup
        // rebuild the same key later.
        if (g == null) {
            g = new NPCGroup();
            g.groupID = groupID;
            g.patrolCenter = center;

            groups.put(groupID, g);
            data.m_77762_();

        } else if (g.patrolCenter == null) {
            g.patrolCenter = center;
            data.m_77762_();
        }

        return g;
    }

    public static NPCGroup getOrCreate(ServerLevel level, String factionID) {
        if (factionID == null) return null;

        BlockPos center = VillageClaimIntegration.getCenterFromClaim(level, factionID);

        // Null when the faction has no claimed center, so no group is made.
        if (center == null) return null;

        return getOrCreate(level, factionID, center);
    }

    public static NPCGroup getOrCreate(ServerLevel level, BlockPos center) {
        if (center == null) return null;

        String factionID = VillageClaimIntegration.getFactionIdAtClaimCenter(level, center);

        // Null when no faction claims that center.
        if (factionID == null) return null;

        return getOrCreate(level, factionID, center);
    }

    public static boolean isVillageLeader(ServerLevel level, UUID uuid) {
        for (NPCGroup g : getGroups(level).values()) {
            // uuid must be non-null, as equals is called on it; every group is scanned.
            if (uuid.equals(g.leader)) return true;
        }
        return false;
    }

    public static boolean isMemberOfVillageGroup(ServerLevel level, UUID uuid) {
        for (NPCGroup g : getGroups(level).values()) {
            if (g.members.contains(uuid)) return true;
        }
        return false;
    }

    public static boolean isLeaderOfAnyGroup(ServerLevel level, UUID uuid) {
        return isVillageLeader(level, uuid);
    }

    public static boolean isLeader(ServerLevel level, AbstractRecruitEntity recruit) {
        UUID id = recruit.m_20148_();
        // Same scan as isVillageLeader, keyed by the entity's UUID.
        for (NPCGroup group : getGroups(level).values()) {
            if (id.equals(group.leader)) return true;
        }
        return false;
    }

    public static NPCGroup findGroupByMemberPublic(ServerLevel level, String factionID, UUID uuid) {
        return findGroupByMember(level, factionID, uuid);
    }

    private static NPCGroup findGroupByMember(ServerLevel level, String factionID, UUID uuid) {
        // Only groups whose ID starts with the faction's prefix are searched; if the UUID sits in
        // several, the first met in map iteration wins.
        String prefix = factionID + "_center_";
        for (NPCGroup g : getGroups(level).values()) {
            if (g.groupID != null && g.groupID.startsWith(prefix) && g.members.contains(uuid)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Every step shares one try block, so a throw partway leaves the later flags untouched.
     * VR_SanityFixed is always removed; ensureGoals sets it again once goals are in place.
     */
    private static void resetRecruitState(AbstractRecruitEntity recruit, boolean clearAttackFlags) {
        try {
            recruit.setShouldMovePos(false);
            recruit.reachedMovePos = false;

            recruit.clearHoldPos();
            recruit.setShouldHoldPos(false);

            recruit.setShouldFollow(false);
            recruit.setShouldRest(false);

            if (clearAttackFlags) {
                recruit.getPersistentData().m_128473_("VR_InAttack");
                recruit.getPersistentData().m_128473_("VR_AttackMoveStart");
                recruit.getPersistentData().m_128473_("VR_AttackRetries");
            }

            recruit.getPersistentData().m_128473_("VR_SanityFixed");

        } catch (Throwable ignored) {}
    }

    /**
     * Four separate ownership signals, each in its own try, so a throw from one still lets the
     * others be checked.
     */
    private static boolean isPlayerOwned(AbstractRecruitEntity recruit) {
        try { if (recruit.getIsOwned()) return true; } catch (Throwable ignored) {}
        try { if (recruit.getOwnerUUID() != null) return true; } catch (Throwable ignored) {}
        try { if (recruit.getGroupUUID().isPresent()) return true; } catch (Throwable ignored) {}
        try { if (recruit.getOwner() != null) return true; } catch (Throwable ignored) {}
        return false;
    }

    public static void addMember(ServerLevel level, String factionID, BlockPos center, UUID uuid) {

        // e is null when the entity is not loaded here; the recruit-only checks below are then
        // skipped and the bare UUID can still be added.
        Entity e = level.m_8791_(uuid);

        // Recruits tagged as attackers never join a village group.
        if (e instanceof AbstractRecruitEntity recruit &&
                recruit.getPersistentData().m_128471_("VR_Attacker")) return;

        if (e instanceof AbstractRecruitEntity recruit && isPlayerOwned(recruit))
            return;

        // Center fallback order: nearest center owned by the recruit's faction, then the faction's
        // nearest center to the entity, then the faction's claim center.
        if (center == null && e instanceof AbstractRecruitEntity recruit)
            center = getCenterForRecruit(level, recruit);

        if (center == null) {
            Entity ent = level.m_8791_(uuid);
            if (ent != null) {
                VillageFaction faction = VillageFactionManager.getFaction(factionID);
                if (faction != null) {
                    BlockPos nearest = VillageFactionManager.getNearestCenterOfFaction(
                            level, faction, ent.m_20183_()
                    );
                    if (nearest != null) center = nearest;
                }
            }

            if (center == null)
                center = VillageClaimIntegration.getCenterFromClaim(level, factionID);
        }
        // With no center found the UUID is left out of every group.
        if (center == null) return;

        NPCGroup g = getOrCreate(level, factionID, center);
        if (g == null) return;

        // Movement, hold and attack flags are cleared before joining so old orders do not carry
        // over.
        if (e instanceof AbstractRecruitEntity recruit)
            resetRecruitState(recruit, true);

        g.members.add(uuid);

        // A new member can become leader at once if the group had no loaded, living leader.
        ensureLeader(level, g);

        // The UUID is already in members, so ensureGoals finds this group by membership instead of
        // calling addMember again.
        if (e instanceof AbstractRecruitEntity recruit &&
                !recruit.getPersistentData().m_128471_("VR_Attacker"))
            ensureGoals(level, recruit, factionID);

        VillageGroupSaveData.get(level).m_77762_();

        debug(level, "addMember: added " + uuid + " to group " + g.groupID);
    }

    public static void removeMember(ServerLevel level, String factionID, BlockPos center, UUID uuid) {
        removeMember(level, factionID, center, uuid, false);
    }

    /**
     * Returns whether the UUID was in the set; the recruit's state is still reset and its village
     * goals stripped even when it was not.
     */
    public static boolean removeMember(ServerLevel level, String factionID, BlockPos center, UUID uuid, boolean verbose) {

        NPCGroup g;

        // A given center picks the group by exact ID; without one, the faction's groups are
        // searched by membership.
        if (center != null) {
            String groupId = makeGroupId(factionID, center);
            g = getGroups(level).get(groupId);
        } else {
            g = findGroupByMember(level, factionID, uuid);
        }

        if (g == null) {
            if (verbose)
                debug(level, "removeMember: no group found for faction " + factionID + " and uuid " + uuid);
            return false;
        }

        boolean removed = g.members.remove(uuid);

        // The leader slot is cleared first so ensureLeader below elects a replacement from those
        // who remain.
        if (uuid.equals(g.leader))
            g.leader = null;

        if (removed) {
            if (verbose) debug(level, "removeMember: removed " + uuid + " from " + g.groupID);
        } else if (verbose) {
            debug(level, "removeMember: member " + uuid + " not found in group " + g.groupID);
        }

        Entity e = level.m_8791_(uuid);

        if (e instanceof AbstractRecruitEntity recruit) {
            resetRecruitState(recruit, true);
            removeVillageGoals(recruit);
        }

        ensureLeader(level, g);

        try { VillageGroupSaveData.get(level).m_77762_(); }
        catch (Throwable ignored) {}

        return removed;
    }

    /**
     * Keeps the current leader while its entity is loaded here, is a recruit and m_21224_ is
     * false. Otherwise the first qualifying member in set order is promoted. An unloaded leader
     * counts as gone and is replaced.
     */
    public static void ensureLeader(ServerLevel level, NPCGroup group) {

        // An empty group always ends with no leader.
        if (group.members.isEmpty()) {
            group.leader = null;
            return;
        }

        if (group.leader != null) {
            Entity e = level.m_8791_(group.leader);

            if (e instanceof AbstractRecruitEntity recruit && !recruit.m_21224_()) {
                demoteGhostLeaders(level, group);
                return;
            }
        }

        for (UUID id : group.members) {
            Entity e = level.m_8791_(id);

            if (e instanceof AbstractRecruitEntity recruit && !recruit.m_21224_()) {

                // onLeaderPromoted runs only when the chosen UUID differs from the stored leader.
                boolean isNew = (group.leader == null || !group.leader.equals(id));
                group.leader = id;

                if (isNew) {
                    try { LeaderEnhancementManager.onLeaderPromoted(level, recruit); } catch (Throwable ignored) {}
                }

                try { recruit.getPersistentData().m_128473_("VR_SanityFixed"); } catch (Throwable ignored) {}

                demoteGhostLeaders(level, group);

                VillageGroupSaveData.get(level).m_77762_();
                return;
            }
        }

        // No member is loaded and alive, so the group is left leaderless until a later call.
        group.leader = null;
    }

    private static void demoteGhostLeaders(ServerLevel level, NPCGroup group) {

        // Calls demoteLeader for every loaded recruit member except the current leader; each call
        // has its own try so one failure does not stop the rest.
        for (UUID id : group.members) {
            if (id.equals(group.leader)) continue;

            Entity e = level.m_8791_(id);

            if (e instanceof AbstractRecruitEntity recruit) {
                try { LeaderEnhancementManager.demoteLeader(level, recruit); } catch (Throwable ignored) {}
            }
        }
    }

    public static void removeGroup(ServerLevel level, String factionID, BlockPos center) {

        if (factionID == null || center == null) return;

        // Removing an absent ID does nothing, but the save data is still flagged.
        getGroups(level).remove(makeGroupId(factionID, center));
        VillageGroupSaveData.get(level).m_77762_();

        debug(level, "removeGroup: removed group " + makeGroupId(factionID, center));
    }

    public static void transferCenterGroup(ServerLevel level,
                                           String oldFactionID,
                                           String newFactionID,
                                           BlockPos conqueredCenter) {

        // A same-faction transfer returns early, so a group is never moved onto itself.
        if (oldFactionID == null || newFactionID == null || conqueredCenter == null) return;
        if (oldFactionID.equals(newFactionID)) return;

        // Picks the old faction's non-attack group whose center is nearest in x and z, within 64
        // blocks, inclusive.
        NPCGroup oldGroup = findVillageGroupNear(level, oldFactionID, conqueredCenter, 64.0);
        if (oldGroup == null) return;

        // The group's own center is used so removeGroup below rebuilds that group's exact ID.
        BlockPos center = (oldGroup.patrolCenter != null) ? oldGroup.patrolCenter : conqueredCenter;

        // Recruits join the scoreboard team named after the new faction only if such a team
        // exists; otherwise their team is left as it is.
        PlayerTeam newTeam = level.m_6188_().m_83489_(newFactionID);

        // The loop walks a copy because members are removed from the live set inside it.
        for (UUID id : new ArrayList<>(oldGroup.members)) {
            oldGroup.members.remove(id);

            if (id.equals(oldGroup.leader))
                oldGroup.leader = null;

            Entity e = level.m_8791_(id);

            if (e instanceof AbstractRecruitEntity recruit) {

                if (newTeam != null)
                    level.m_6188_().m_6546_(recruit.m_6302_(), newTeam);

                recruit.getPersistentData().m_128359_("VillageFactionID", newFactionID);

                resetRecruitState(recruit, true);
                removeVillageGoals(recruit);
            }

            // addMember can still refuse attackers or player-owned recruits, and those are left in
            // neither group.
            addMember(level, newFactionID, center, id);
        }

        removeGroup(level, oldFactionID, center);
        VillageGroupSaveData.get(level).m_77762_();

        debug(level, "transferCenterGroup: " + oldFactionID + " → " + newFactionID + " @ " + center);
    }

    /**
     * Besides dropping the UUID, this clears sharedTarget once that entity is dead or removed. It
     * does not elect new leaders, so groups that lost their leader stay leaderless until
     * ensureLeader runs.
     */
    public static void removeFromAllGroups(ServerLevel level, UUID uuid) {
        Map<String, NPCGroup> groups = getGroups(level);
        boolean changed = false;

        Iterator<Map.Entry<String, NPCGroup>> it = groups.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, NPCGroup> entry = it.next();
            NPCGroup g = entry.getValue();

            if (g.members.remove(uuid)) changed = true;

            if (uuid.equals(g.leader)) {
                g.leader = null;
                changed = true;
            }

            if (uuid.equals(g.targetFinder)) {
                g.targetFinder = null;
                changed = true;
            }

            if (g.sharedTarget != null && (!g.sharedTarget.m_6084_() || g.sharedTarget.m_213877_())) {
                g.sharedTarget = null;
                changed = true;
            }

            // Remove empty leaderless non-attack groups
            if (g.members.isEmpty() && g.leader == null && g.targetFinder == null && !g.isAttackGroup) {
                // Removing through the iterator is what allows deleting entries during the loop.
                it.remove();
                changed = true;
            }
        }

        if (changed) {
            try { VillageGroupSaveData.get(level).m_77762_(); } catch (Throwable ignored) {}
        }
    }

    private static boolean hasGoal(AbstractRecruitEntity recruit, Class<? extends Goal> goalClass) {
        // Looks at the goal selector only; target-selector goals are not checked.
        return recruit.f_21345_.m_148105_().stream()
                .anyMatch(w -> goalClass.isInstance(w.m_26015_()));
    }

    public static void removeVillageGoals(AbstractRecruitEntity recruit) {

        Set<WrappedGoal> goals = recruit.f_21345_.m_148105_();

        // Goals are gathered first and removed afterward so the set is not changed while it is
        // being iterated.
        List<Goal> toRemove = new ArrayList<>();
        for (var wg : goals) {
            var g = wg.m_26015_();
            if (g instanceof FollowTargetOrLeaderGoal
                    || g instanceof FollowLeaderGoal
                    || g instanceof PatrolVillageGoal
                    || g instanceof LeaderTargetForwarderGoal
                    || g instanceof VillageDefendGoal) {
                toRemove.add(g);
            }
        }

        for (var g : toRemove) recruit.f_21345_.m_25363_(g);

        // The same five goal types are also cleared from the target selector, in case any were
        // registered there.
        var targetGoals = recruit.f_21346_.m_148105_();

        List<Goal> targetToRemove = new ArrayList<>();
        for (var wg : targetGoals) {
            var g = wg.m_26015_();
            if (g instanceof FollowTargetOrLeaderGoal
                    || g instanceof FollowLeaderGoal
                    || g instanceof PatrolVillageGoal
                    || g instanceof LeaderTargetForwarderGoal
                    || g instanceof VillageDefendGoal) {
                targetToRemove.add(g);
            }
        }

        for (var g : targetToRemove) recruit.f_21346_.m_25363_(g);
    }

    /**
     * Attackers and recruits marked in an attack are skipped. Otherwise the recruit is found in,
     * or added to, a group of the faction, and then gets the goals its role needs. Each hasGoal
     * check keeps repeat calls, including the one nested through addMember, from adding
     * duplicates.
     */
    public static void ensureGoals(ServerLevel level, AbstractRecruitEntity recruit, String factionID) {

        if (recruit.getPersistentData().m_128471_("VR_Attacker"))
            return;

        if (recruit.getPersistentData().m_128471_("VR_InAttack"))
            return;

        UUID id = recruit.m_20148_();

        NPCGroup group = findGroupByMember(level, factionID, id);

        if (group == null) {

            BlockPos center = getCenterForRecruit(level, recruit);

            if (center != null) {
                // addMember re-enters ensureGoals once the UUID is a member; the hasGoal checks
                // below then find those goals already present.
                addMember(level, factionID, center, id);
                group = findGroupByMember(level, factionID, id);
            }

            // This fallback adds the UUID directly without resetting state, trying the faction's
            // nearest center first and then its claim center.
            if (group == null) {
                VillageFaction faction = VillageFactionManager.getFaction(factionID);
                if (faction != null) {
                    BlockPos nearest = VillageFactionManager.getNearestCenterOfFaction(
                            level, faction, recruit.m_20183_()
                    );
                    if (nearest != null) {
                        group = getOrCreate(level, factionID, nearest);
                    }
                }

                if (group == null) {
                    group = getOrCreate(level, factionID);
                }

                if (group != null) {
                    group.members.add(id);
                    ensureLeader(level, group);
                    VillageGroupSaveData.get(level).m_77762_();
                }
            }
        }

        // No center could be resolved, so no goals are added.
        if (group == null) return;

        // ---------------------------------------------
        // Ensure DEFEND goal
        // ---------------------------------------------
        if (!hasGoal(recruit, VillageDefendGoal.class)) {
            recruit.f_21345_.m_25352_(
                    2,
                    new VillageDefendGoal(recruit, 16.0)
            );
        }

        // ---------------------------------------------
        // Leader vs Member
        // ---------------------------------------------
        if (id.equals(group.leader)) {

            // --- LEADER GOALS ---
            if (!hasGoal(recruit, PatrolVillageGoal.class)) {
                recruit.f_21345_.m_25352_(
                        3,
                        new PatrolVillageGoal(recruit, factionID)
                );
            }

            if (!hasGoal(recruit, LeaderTargetForwarderGoal.class)) {
                recruit.f_21345_.m_25352_(
                        1,
                        new LeaderTargetForwarderGoal(recruit, factionID)
                );
            }

            // Marks the recruit as already checked; resetRecruitState and ensureLeader clear this
            // mark.
            recruit.getPersistentData().m_128379_("VR_SanityFixed", true);

        } else if (group.members.contains(id)) {

            // --- SOLDIER GOALS ---
            if (!hasGoal(recruit, FollowLeaderGoal.class)) {
                recruit.f_21345_.m_25352_(
                        3,
                        new FollowLeaderGoal(recruit, factionID)
                );
            }

            if (!hasGoal(recruit, FollowTargetOrLeaderGoal.class)) {
                recruit.f_21345_.m_25352_(
                        2,
                        new FollowTargetOrLeaderGoal(recruit, factionID)
                );
            }

            recruit.getPersistentData().m_128379_("VR_SanityFixed", true);
        }
    }

    /**
     * Distance uses x and z only, and a group exactly at radius still counts. Example: radius 64
     * gives 4096; a center 30 and 40 blocks away gives 2500 and is taken, after which only groups
     * at 2500 or less replace it.
     */
    public static NPCGroup findVillageGroupNear(ServerLevel level, String factionID, BlockPos center, double radius) {

        if (factionID == null || center == null) return null;

        String prefix = factionID + "_center_";

        double bestSq = radius * radius;
        NPCGroup best = null;

        for (NPCGroup g : getGroups(level).values()) {
            if (g.groupID == null || !g.groupID.startsWith(prefix)) continue;
            if (g.isAttackGroup || g.patrolCenter == null) continue;

            double dx = g.patrolCenter.m_123341_() - center.m_123341_();
            double dz = g.patrolCenter.m_123343_() - center.m_123343_();
            double d = dx * dx + dz * dz;

            if (d <= bestSq) {
                bestSq = d;
                best = g;
            }
        }

        return best;
    }

    /**
     * Unlike findGroupByMember, any faction's group can match.
     */
    public static NPCGroup getGroupForRecruit(ServerLevel level, UUID uuid) {
        for (NPCGroup g : getAllGroups(level).values()) {
            if (g.members.contains(uuid))
                return g;
        }
        return null;
    }

    /**
     * Returns the center owned by the recruit's faction that is nearest in 3D squared distance;
     * null when the recruit has no faction or the faction owns no center.
     */
    public static BlockPos getCenterForRecruit(ServerLevel level, AbstractRecruitEntity recruit) {

        VillageCenterOwnershipData data = VillageCenterOwnershipData.get(level);
        String factionID = VillageFactionManager.getFactionOfRecruit(level, recruit);

        if (factionID == null)
            return null;

        BlockPos recruitPos = recruit.m_20183_();
        BlockPos best = null;
        double bestDistSqr = Double.MAX_VALUE;

        for (var entry : data.getAll().entrySet()) {
            BlockPos center = entry.getKey();
            String ownerFaction = entry.getValue();

            if (!factionID.equals(ownerFaction))
                continue;

            double distSqr = center.m_123331_(recruitPos);

            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                best = center;
            }
        }

        return best;
    }

    private static void sendMessage(Component c, ServerPlayer p) {
        try {
            p.m_213846_(c);
        } catch (Throwable ignored) {}
    }
}
