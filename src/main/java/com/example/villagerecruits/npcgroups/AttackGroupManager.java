/*
 * Builds and tracks attack groups. createAttackGroup takes the recruits a village can spare beyond
 * its minimum garrison, optionally adds surplus from the faction's other village groups within a
 * configured radius, detaches them and registers a new attack group aimed at the enemy center.
 * Members get attack tags and goals and are placed, slightly scattered, on a surface spot about 30
 * blocks from the target that keeps clear of the attacker's own centers. Two static maps index
 * live parties by group ID and by member UUID; getAttackGroupForRecruit refreshes a party at most
 * once per 20 ticks of level time. onConquest ends, within one level, the parties of the faction
 * that just took a village.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.data.VillageGroupSaveData;
import com.example.villagerecruits.entities.ai.AttackCenterGoal;
import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Gruppi d'attacco: una parte delle truppe di un villaggio (oltre la guarnigione minima),
 * con eventuali rinforzi dagli altri villaggi della fazione, viene staccata dal gruppo
 * del villaggio, teletrasportata a ~30 blocchi dal centro nemico e marcia verso di esso.
 */
public class AttackGroupManager {

    private static final boolean DEBUG = false;

    /** Raggio entro cui cercare il gruppo del villaggio attaccante attorno al suo centro. */
    private static final double ATTACKER_GROUP_RADIUS = 64.0;

    /** Distanza dal centro nemico del punto di sbarco. */
    private static final double DEPLOY_DISTANCE = 30.0;

    /** VillageRecruitGroupSanity riporta a casa un attaccante entro 96 blocchi da un centro proprio. */
    private static final double HOME_RADIUS = 96.0;
    /**
     * Full width of the random landing offset: each axis gets round((r - 0.5) * 6) for r in [0,
     * 1), so -3 to 3 blocks.
     */
    private static final double DEPLOY_SCATTER = 6.0;

    private static final long REFRESH_PERIOD = 20L;

    /**
     * One live attack group, the level it lives in, and the level time of its last refresh pass.
     */
    private static final class AttackParty {
        final ServerLevel level;
        final VillageNPCGroupManager.NPCGroup group;
        long lastRefresh;

        AttackParty(ServerLevel level, VillageNPCGroupManager.NPCGroup group, long now) {
            this.level = level;
            this.group = group;
            this.lastRefresh = now;
        }
    }

    // groupID -> party, member UUID -> party
    private static final Map<String, AttackParty> PARTIES = new HashMap<>();
    /**
     * Held only in memory and filled only by createAttackGroup; several member UUIDs point at the
     * same party object.
     */
    private static final Map<UUID, AttackParty> BY_MEMBER = new HashMap<>();

    private static void debug(String msg) {
        if (!DEBUG) return;
        System.out.println("[VR ATTACK] " + msg);
    }

    // ============================================================
    // CREAZIONE
    // ============================================================

    public static VillageNPCGroupManager.NPCGroup createAttackGroup(ServerLevel level,
                                                                    VillageFaction attacker, BlockPos attackerCenter,
                                                                    VillageFaction defender, BlockPos defenderCenter) {
        return createAttackGroup(level, attacker, attackerCenter, defender, defenderCenter, false);
    }

    public static VillageNPCGroupManager.NPCGroup createAttackGroup(ServerLevel level,
                                                                    VillageFaction attacker, BlockPos attackerCenter,
                                                                    VillageFaction defender, BlockPos defenderCenter,
                                                                    boolean reinforce) {

        if (level == null || attacker == null || defender == null) return null;
        // Factions without an ID, or a faction attacking itself, give null before anything is
        // changed.
        if (attacker.id == null || defender.id == null || attacker.id.equals(defender.id)) return null;
        if (attackerCenter == null || defenderCenter == null) return null;

        pruneEmptyParties();

        // --- Gruppo del villaggio attaccante ---
        VillageNPCGroupManager.NPCGroup home = VillageNPCGroupManager.findVillageGroupNear(
                level, attacker.id, attackerCenter, ATTACKER_GROUP_RADIUS);
        if (home == null) {
            debug("nessun gruppo villaggio per " + attacker.id + " @ " + attackerCenter);
            return null;
        }

        int minGarrison = VRConfig.COMMON.ATTACK_MIN_GARRISON.get();

        // Tutte le truppe oltre la guarnigione partono
        List<AbstractRecruitEntity> party = new ArrayList<>(spareTroops(level, home, minGarrison, 1.0));
        // A fraction of 1.0 sends the whole surplus; an empty list means the village has no more
        // loaded, living non-attackers than the garrison, and nothing is changed.
        if (party.isEmpty()) {
            debug("truppe insufficienti in " + home.groupID);
            return null;
        }

        List<VillageNPCGroupManager.NPCGroup> sources = new ArrayList<>();
        sources.add(home);

        // --- Rinforzi dagli altri villaggi della fazione ---
        if (reinforce && VRConfig.COMMON.ATTACK_REINFORCE_ENABLED.get()) {
            BlockPos from = home.patrolCenter != null ? home.patrolCenter : attackerCenter;
            double radius = VRConfig.COMMON.ATTACK_REINFORCE_RADIUS.get();
            double fraction = VRConfig.COMMON.ATTACK_REINFORCE_FRACTION.get();
            // Only groups whose ID starts with this prefix count as the attacker's villages;
            // attack groups and groups without a patrol center are skipped as well.
            String prefix = attacker.id + "_center_";

            for (VillageNPCGroupManager.NPCGroup g : new ArrayList<>(VillageNPCGroupManager.getAllGroups(level).values())) {
                if (g == home || g.isAttackGroup || g.patrolCenter == null) continue;
                if (g.groupID == null || !g.groupID.startsWith(prefix)) continue;

                double dx = g.patrolCenter.m_123341_() - from.m_123341_();
                double dz = g.patrolCenter.m_123343_() - from.m_123343_();
                // Squared horizontal distance against the squared radius; e.g. radius 200 rejects
                // a village at dx 150, dz 150, since 45000 > 40000.
                if (dx * dx + dz * dz > radius * radius) continue;

                // Reinforcing villages keep the same minimum garrison but send only the configured
                // fraction of their surplus, rounded down.
                List<AbstractRecruitEntity> extra = spareTroops(level, g, minGarrison, fraction);
                if (extra.isEmpty()) continue;

                party.addAll(extra);
                sources.add(g);
                debug("rinforzi da " + g.groupID + ": " + extra.size());
            }
        }

        // --- Stacca i membri dai gruppi villaggio (prima di registrare il gruppo d'attacco) ---
        for (AbstractRecruitEntity recruit : party) {
            VillageNPCGroupManager.removeFromAllGroups(level, recruit.m_20148_());
            VillageNPCGroupManager.removeVillageGoals(recruit);
        }
        // A source group may have lost its leader to the party, so each one gets a leader check.
        for (VillageNPCGroupManager.NPCGroup g : sources) {
            VillageNPCGroupManager.ensureLeader(level, g);
        }

        // --- Gruppo d'attacco ---
        long now = level.m_46467_();
        Map<String, VillageNPCGroupManager.NPCGroup> groups = VillageNPCGroupManager.getAllGroups(level);

        VillageNPCGroupManager.NPCGroup group = new VillageNPCGroupManager.NPCGroup();
        group.groupID = makeAttackId(groups, attacker.id, defender.id, defenderCenter, now);
        group.isAttackGroup = true;
        group.attackerFactionID = attacker.id;
        group.defenderFactionID = defender.id;
        group.patrolCenter = defenderCenter;
        for (AbstractRecruitEntity recruit : party) {
            group.members.add(recruit.m_20148_());
        }

        groups.put(group.groupID, group);
        // The leader is chosen only after all members are added, and addAttackGoals below reads it
        // to decide who gets the follow goal.
        VillageNPCGroupManager.ensureLeader(level, group);

        AttackParty attackParty = new AttackParty(level, group, now);
        PARTIES.put(group.groupID, attackParty);
        for (UUID id : group.members) {
            BY_MEMBER.put(id, attackParty);
        }

        // --- Flag, goal e teletrasporto ---
        BlockPos spot = findDeploySpot(level, attacker.id, attackerCenter, defenderCenter);

        for (AbstractRecruitEntity recruit : party) {
            // These persistent tags mark the recruit as an attacker, store the target center, and
            // reset the march start time and retry count for this attack.
            CompoundTag tag = recruit.getPersistentData();
            tag.m_128379_("VR_Attacker", true);
            tag.m_128405_("VR_AttackCX", defenderCenter.m_123341_());
            tag.m_128405_("VR_AttackCY", defenderCenter.m_123342_());
            tag.m_128405_("VR_AttackCZ", defenderCenter.m_123343_());
            tag.m_128379_("VR_InAttack", true);
            tag.m_128356_("VR_AttackMoveStart", now);
            tag.m_128405_("VR_AttackRetries", 0);

            try {
                recruit.setShouldFollow(false);
                recruit.setShouldHoldPos(false);
                recruit.setShouldMovePos(false);
            } catch (Throwable ignored) {}

            // The leader gets only the center goal; every other member also gets a follow goal at
            // priority 3, which runs ahead of priority 4.
            addAttackGoals(recruit, recruit.m_20148_().equals(group.leader));

            // Each recruit lands at its own offset of -3 to 3 blocks per axis from the shared
            // spot, at the surface height of that column.
            int sx = spot.m_123341_() + (int) Math.round((level.f_46441_.m_188500_() - 0.5) * DEPLOY_SCATTER);
            int sz = spot.m_123343_() + (int) Math.round((level.f_46441_.m_188500_() - 0.5) * DEPLOY_SCATTER);
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            recruit.m_6021_(sx + 0.5, sy, sz + 0.5);
            recruit.m_21573_().m_26573_();
        }

        VillageGroupSaveData.get(level).m_77762_();

        debug("creato " + group.groupID + " leader=" + group.leader + " membri=" + group.members.size()
                + " sbarco=" + spot);

        return group;
    }

    /**
     * Truppe caricate e vive del villaggio oltre la guarnigione minima; di queste ne parte
     * la frazione indicata. Il leader del villaggio resta a casa finché possibile.
     */
    private static List<AbstractRecruitEntity> spareTroops(ServerLevel level, VillageNPCGroupManager.NPCGroup village,
                                                           int minGarrison, double fraction) {
        // Only loaded, living, not removed recruits without the VR_Attacker tag count; unloaded
        // members are neither sent nor counted toward the garrison.
        List<AbstractRecruitEntity> loaded = new ArrayList<>();
        AbstractRecruitEntity villageLeader = null;

        for (UUID id : village.members) {
            Entity e = level.m_8791_(id);
            if (!(e instanceof AbstractRecruitEntity recruit)) continue;
            if (!recruit.m_6084_() || recruit.m_21224_() || recruit.m_213877_()) continue;
            if (recruit.getPersistentData().m_128471_("VR_Attacker")) continue;

            if (id.equals(village.leader)) villageLeader = recruit;
            else loaded.add(recruit);
        }
        // With the leader last, cutting from the front takes it only when garrison is 0 and
        // fraction 1.0; e.g. 7 counted with garrison 3 sends the first 4 and keeps the leader.
        if (villageLeader != null) loaded.add(villageLeader);

        int spare = loaded.size() - Math.max(0, minGarrison);
        if (spare <= 0) return new ArrayList<>();

        // Example: 7 counted, garrison 3, fraction 0.5 gives spare 4 and count floor(2.0) = 2; a
        // negative fraction gives 0 and an empty list.
        int count = fraction >= 1.0 ? spare : (int) Math.floor(spare * Math.max(0.0, fraction));
        return new ArrayList<>(loaded.subList(0, count));
    }

    /**
     * Example: attacker a, defender b, target (10, 64, -5) at time 24000 gives
     * a_attack_b_10_64_-5_24000; if that ID is in the group map or PARTIES, _1, _2 and so on are
     * appended.
     */
    private static String makeAttackId(Map<String, VillageNPCGroupManager.NPCGroup> groups,
                                       String attackerID, String defenderID, BlockPos target, long now) {
        String base = attackerID + "_attack_" + defenderID + "_"
                + target.m_123341_() + "_" + target.m_123342_() + "_" + target.m_123343_() + "_" + now;
        String id = base;
        int n = 1;
        while (groups.containsKey(id) || PARTIES.containsKey(id)) {
            id = base + "_" + (n++);
        }
        return id;
    }

    private static void addAttackGoals(AbstractRecruitEntity recruit, boolean isLeader) {
        // Goals are matched by class, so a recruit that already carries one does not get a second
        // copy.
        boolean hasCenterGoal = recruit.f_21345_.m_148105_().stream()
                .anyMatch(g -> g.m_26015_() instanceof AttackCenterGoal);
        if (!hasCenterGoal) {
            // come AttackGoalEvents (priorità 4)
            recruit.f_21345_.m_25352_(4, new AttackCenterGoal(recruit, 0.9, 10.0, 24.0));
        }

        if (isLeader) return;

        boolean hasFollowGoal = recruit.f_21345_.m_148105_().stream()
                .anyMatch(g -> g.m_26015_() instanceof AttackFollowTargetOrLeaderGoal);
        if (!hasFollowGoal) {
            // i soldati seguono il leader durante la marcia
            recruit.f_21345_.m_25352_(3, new AttackFollowTargetOrLeaderGoal(recruit));
        }
    }

    /**
     * Punto in superficie a ~30 blocchi dal centro nemico, dal lato dell'attaccante, ma fuori
     * dal raggio di ritorno (96 blocchi) da ogni centro proprio dell'attaccante.
     */
    private static BlockPos findDeploySpot(ServerLevel level, String attackerID, BlockPos attackerCenter, BlockPos target) {
        List<BlockPos> ownCenters = new ArrayList<>();
        for (Map.Entry<BlockPos, String> entry : VillageCenterOwnershipData.get(level).getAll().entrySet()) {
            if (attackerID.equals(entry.getValue())) ownCenters.add(entry.getKey());
        }

        // The base angle points from the target toward the attacker's center; when both share x
        // and z, a random direction is used instead.
        double dx = attackerCenter.m_123341_() - target.m_123341_();
        double dz = attackerCenter.m_123343_() - target.m_123343_();
        double baseAngle = (dx == 0 && dz == 0)
                ? level.f_46441_.m_188500_() * Math.PI * 2.0
                : Math.atan2(dz, dx);

        // A candidate counts as safe only beyond the home radius plus the full scatter width, that
        // is, farther than 102 blocks from every own center.
        double minSafe = HOME_RADIUS + DEPLOY_SCATTER;
        int bestX = 0, bestZ = 0;
        double bestClearance = Double.NEGATIVE_INFINITY;

        // lato dell'attaccante prima, poi a ventaglio alternando i lati
        for (int i = 0; i < 16; i++) {
            // Angles tried: base, +22.5°, -22.5°, +45°, -45° and so on, ending at +180° for i =
            // 15; step is (i + 1) / 2 in integer division.
            int step = (i + 1) / 2;
            double angle = baseAngle + ((i % 2 == 1) ? step : -step) * (Math.PI / 8.0);
            int x = target.m_123341_() + (int) Math.round(Math.cos(angle) * DEPLOY_DISTANCE);
            int z = target.m_123343_() + (int) Math.round(Math.sin(angle) * DEPLOY_DISTANCE);

            // With no own centers, clearance stays at Double.MAX_VALUE, so the first candidate,
            // straight toward the attacker, is taken at once.
            double clearance = Double.MAX_VALUE;
            for (BlockPos c : ownCenters) {
                double cx = c.m_123341_() - x;
                double cz = c.m_123343_() - z;
                clearance = Math.min(clearance, Math.sqrt(cx * cx + cz * cz));
            }

            // The first candidate always beats negative infinity, so bestX and bestZ are always
            // set; if no angle is safe, the one farthest from its nearest own center wins.
            if (clearance > bestClearance) {
                bestClearance = clearance;
                bestX = x;
                bestZ = z;
            }
            // Example: target at the origin and an own center at (100, 0); the first candidate
            // (30, 0) has clearance 70, below 102, so the sweep goes on.
            if (clearance > minSafe) break;
        }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bestX, bestZ);
        return new BlockPos(bestX, y, bestZ);
    }

    // ============================================================
    // INDICE
    // ============================================================

    public static VillageNPCGroupManager.NPCGroup getAttackGroupForRecruit(UUID uuid) {
        if (uuid == null) return null;

        AttackParty party = BY_MEMBER.get(uuid);
        if (party == null) return null;

        // Refresh may remove this member or drop the whole party, so the index is read again and
        // null is returned if it no longer points at this party.
        refresh(party);

        return BY_MEMBER.get(uuid) == party ? party.group : null;
    }

    /**
     * Tiene l'indice allineato: membri tornati a casa o morti escono, un leader perso
     * viene sostituito, un gruppo vuoto o sparito dalla mappa dei gruppi termina.
     */
    private static void refresh(AttackParty party) {
        ServerLevel level = party.level;
        VillageNPCGroupManager.NPCGroup group = party.group;

        // Identity check, run on every call: if the map lost this group or holds another object
        // under its ID, only the in-memory party ends.
        if (VillageNPCGroupManager.getAllGroups(level).get(group.groupID) != group) {
            dropParty(party);
            return;
        }

        long now = level.m_46467_();
        // Example: a last refresh at 1000 means calls at 1001 to 1019 return here, and the call at
        // 1020 does a full pass.
        if (now - party.lastRefresh < REFRESH_PERIOD) return;
        party.lastRefresh = now;

        boolean changed = false;
        for (UUID id : new ArrayList<>(group.members)) {
            Entity e = level.m_8791_(id);
            if (e == null) continue; // non caricato: resta nel gruppo

            // A loaded member leaves when it is not a recruit, is dying or dead, or no longer
            // carries the VR_Attacker tag.
            boolean gone = !(e instanceof AbstractRecruitEntity recruit)
                    || recruit.m_21224_()
                    || !recruit.getPersistentData().m_128471_("VR_Attacker");
            if (gone) {
                group.members.remove(id);
                // The two-argument remove keeps an index entry that already points at a different
                // party.
                BY_MEMBER.remove(id, party);
                if (id.equals(group.leader)) group.leader = null;
                changed = true;
            }
        }

        if (group.members.isEmpty()) {
            VillageNPCGroupManager.getAllGroups(level).remove(group.groupID);
            dropParty(party);
            VillageGroupSaveData.get(level).m_77762_();
            return;
        }

        // A leader that is unset, not loaded or dying triggers ensureLeader, and the change is
        // counted for saving.
        Entity leader = group.leader != null ? level.m_8791_(group.leader) : null;
        if (!(leader instanceof AbstractRecruitEntity l) || l.m_21224_()) {
            VillageNPCGroupManager.ensureLeader(level, group);
            changed = true;
        }

        if (changed) VillageGroupSaveData.get(level).m_77762_();
    }

    private static void dropParty(AttackParty party) {
        // Two-argument removes take out only this exact party, leaving any other party registered
        // under the same group ID.
        PARTIES.remove(party.group.groupID, party);
        BY_MEMBER.values().removeIf(p -> p == party);
    }

    private static void pruneEmptyParties() {
        for (AttackParty party : new ArrayList<>(PARTIES.values())) {
            if (!party.group.members.isEmpty()) continue;
            VillageNPCGroupManager.getAllGroups(party.level).remove(party.group.groupID, party.group);
            dropParty(party);
        }
    }

    // ============================================================
    // CONQUISTA
    // ============================================================

    /**
     * Il villaggio è stato conquistato: gli attacchi della nuova fazione proprietaria finiscono.
     * VR_Attacker resta, così VillageRecruitGroupSanity riporta i membri nel gruppo del
     * villaggio conquistato (ora centro proprio entro 96 blocchi).
     */
    public static void onConquest(ServerLevel level, String newOwnerFactionId) {
        if (level == null || newOwnerFactionId == null) return;

        boolean changed = false;

        for (AttackParty party : new ArrayList<>(PARTIES.values())) {
            if (party.level != level) continue;
            // Only parties in this level whose attacker is the new owner end; other factions'
            // parties keep going.
            if (!newOwnerFactionId.equals(party.group.attackerFactionID)) continue;

            VillageNPCGroupManager.getAllGroups(level).remove(party.group.groupID, party.group);
            dropParty(party);

            // Members are read after dropParty, which leaves group.members intact; only loaded
            // members get their march tags cleared, and unloaded ones keep them.
            for (UUID id : party.group.members) {
                Entity e = level.m_8791_(id);
                if (e instanceof AbstractRecruitEntity recruit) {
                    CompoundTag tag = recruit.getPersistentData();
                    tag.m_128473_("VR_InAttack");
                    tag.m_128473_("VR_AttackMoveStart");
                    tag.m_128473_("VR_AttackRetries");
                }
            }

            changed = true;
            debug("attacco terminato per conquista: " + party.group.groupID);
        }

        if (changed) VillageGroupSaveData.get(level).m_77762_();
    }
}
