package com.example.villagerecruits.expansion;

import com.example.villagerecruits.assessment.FactionAssessment;
import com.example.villagerecruits.assessment.FactionAssessmentManager;
import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.data.VillageExpansionData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * AI-driven village expansion.
 *
 * A faction with enough economy points picks one of its POPULATED village groups
 * and sends part of it as settlers to a new site. After {@code EXPANSION_DELAY_TICKS}
 * the new village is FOUNDED (claim + tower + road + slots), unless every settler
 * has been killed first, in which case the plan fails and no village is founded.
 * Nearby players get a periodic countdown while a plan is pending.
 *
 * Runs on the server tick.
 */
@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageExpansionManager {

    /** Debug logging switch. */
    private static final boolean DEBUG = false;

    // Try to start new expansions every 200 ticks (10 seconds).
    private static final int START_INTERVAL = 200;

    // Random candidate columns sampled per settle-spot search.
    private static final int SPOT_ATTEMPTS = 24;

    // An AI plan is dropped if fewer settlers than this could be sent; also the minimum wave size.
    private static final int MIN_LOADED_SETTLERS = 4;

    // Per-faction delay (ticks) between AI expansion attempts.
    private static final long ATTEMPT_COOLDOWN = 1200L;

    // The countdown is re-announced to nearby players this often.
    private static final long NOTIFY_INTERVAL = 200L;

    private static int tickCounter = 0;
    private static boolean running = false;

    // factionID -> earliest gameTime another plan may be started.
    private static final Map<String, Long> NEXT_ATTEMPT = new HashMap<>();

    // ── server tick ──────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // This flag blocks re-entry while a pass is running. The finally block always clears it,
        // so an exception in one pass cannot lock out every later tick.
        if (running) return;
        running = true;
        try {
            ServerLevel overworld = event.getServer().m_129783_();
            if (overworld == null) return;

            // Completions and settler deaths are handled before the enabled check. Plans already
            // scheduled therefore still finish or fail after expansion is switched off in the
            // config.
            processCompletions(overworld);

            if (!VRConfig.COMMON.EXPANSION_ENABLED.get()) return;

            // The counter only advances on ticks where expansion is enabled, so new plans are
            // tried on every 200th enabled tick, not every 200th server tick.
            tickCounter++;
            if (tickCounter % START_INTERVAL == 0) tryStartExpansions(overworld);
        } finally {
            running = false;
        }
    }

    // ── start expansions ─────────────────────────────────────────────────────

    private static void tryStartExpansions(ServerLevel level) {
        int cost = VRConfig.COMMON.EXPANSION_COST.get();
        int minMembers = VRConfig.COMMON.EXPANSION_MIN_MEMBERS.get();
        int maxCenters = VRConfig.COMMON.EXPANSION_MAX_CENTERS.get();

        VillageExpansionData expData = VillageExpansionData.get(level);
        long now = level.m_46467_();

        // All existing towers. the new village must be at least EXPANSION_MIN_DISTANCE
        // from ANY of them (friend or foe). Single pass, computed once.
        java.util.Collection<BlockPos> allCenters = VillageClaimIntegration.getAllCentersWithFactions(level).keySet();

        // The list is copied so shuffling does not reorder the manager's own collection.
        List<VillageFaction> factions = new ArrayList<>(VillageFactionManager.getAllFactions());
        // Shuffle factions so ties between equally eligible factions don't always
        // resolve to whichever happens to be first in iteration order.
        java.util.Collections.shuffle(factions, new java.util.Random());

        for (VillageFaction faction : factions) {
            // The AI only expands factions whose ID starts with "village_". Admin and
            // player-chosen builds have no such check.
            if (faction == null || !faction.id.startsWith("village_")) continue;
            if (faction.economyPoints < cost) continue;
            if (expData.hasPendingFor(faction.id)) continue;
            // NEXT_ATTEMPT lives only in this static map, not in saved data, so every faction
            // starts with no cooldown after a server start.
            if (now < NEXT_ATTEMPT.getOrDefault(faction.id, 0L)) continue;

            FactionAssessment self = FactionAssessmentManager.get(faction.id);
            // With the safety rule on, a faction without an assessment is treated as unsafe and
            // skipped.
            if (VRConfig.COMMON.EXPANSION_REQUIRE_SAFE.get()
                    && (self == null || self.threatLevel > VRConfig.COMMON.EXPANSION_MAX_THREAT.get())) continue;

            // A cap of 0 or less means no limit on the number of centers.
            if (maxCenters > 0) {
                int centersCount = VillageClaimIntegration.getCentersForFaction(level, faction.id).size();
                if (centersCount >= maxCenters) continue;
            }

            // A populated village group that can spare settlers.
            VillageNPCGroupManager.NPCGroup group = pickPopulatedGroup(level, faction.id, minMembers);
            if (group == null) continue;

            BlockPos origin = (group.patrolCenter != null) ? group.patrolCenter : faction.center;
            if (origin == null) continue;

            List<BlockPos> enemyCenters = collectEnemyCenters(self);
            // The cooldown is set before the spot search and the settler count. A failed search or
            // too few loaded settlers still costs this faction the full wait, e.g. now=5000 gives
            // a next try at 6200.
            NEXT_ATTEMPT.put(faction.id, now + ATTEMPT_COOLDOWN);

            BlockPos spot = findSettleSpot(level, origin, allCenters, enemyCenters);
            // This return ends the whole pass, not just this faction, so the remaining shuffled
            // factions wait for the next 200-tick pass.
            if (spot == null) return;

            // Too few can be sent (unloaded members); abort quietly before any is moved.
            long sendable = group.members.stream().filter(id -> !id.equals(group.leader)
                    && level.m_8791_(id) instanceof AbstractRecruitEntity r && !r.m_21224_()).count();
            // This uses the same filter teleportSettlers applies. With at least 4 sendable, the
            // wave is min(sendable, max(4, members/2)), so at least 4 go. For example, 12 members
            // with 10 sendable sends max(4, 6) = 6.
            if (sendable < MIN_LOADED_SETTLERS) {
                return;
            }
            // Settlers are moved before the cost is paid, and the cost is paid before the plan is
            // stored. Nothing between these steps can refuse.
            List<UUID> sent = teleportSettlers(level, group, spot);

            // Points are taken only after settlers were actually moved, so an aborted pass never
            // charges the faction.
            faction.economyPoints -= cost;
            com.example.villagerecruits.data.VillageFactionSaveData.get(level).m_77762_();

            long ready = level.m_46467_() + VRConfig.COMMON.EXPANSION_DELAY_TICKS.get();
            VillageExpansionData.Pending p = new VillageExpansionData.Pending(
                    faction.id, spot, ready, new HashSet<>(sent));
            expData.pending.add(p);
            expData.m_77762_();

            // Countdown #1 goes out right away, then every ~10s to nearby players
            // until it finishes or is interrupted.
            notifyNearbyCountdown(level, p);
            // At most one new plan starts per pass, even if more factions qualify.
            return; // one expansion plan per pass is enough
        }
    }

    /**
     * Admin manual trigger for an expansion of {@code faction}.
     *
     * Unlike the AI path this skips the economy cost, the threat gate, the cooldown,
     * the center cap and the settler minimum. The spot still has to be buildable ground
     * at least {@code EXPANSION_MIN_DISTANCE} from every existing village. With
     * {@code immediate} the village is founded right away; otherwise it is scheduled
     * after {@code EXPANSION_DELAY_TICKS} and cancelled if every settler dies.
     *
     * @return true if the village was founded or scheduled.
     */
    public static boolean forceExpansionForFaction(ServerLevel level, VillageFaction faction,
                                                   boolean immediate, Consumer<String> debug) {
        if (faction == null) { debug.accept("Nessuna fazione fornita."); return false; }
        debug.accept("Forzo espansione per fazione '" + faction.id + "' (immediate=" + immediate + ").");

        // A populated group supplies sendable settlers when available. Not finding one
        // does not block the build.
        VillageNPCGroupManager.NPCGroup group = pickPopulatedGroup(level, faction.id, 1);
        // With minMembers 1, a group holding only its leader is accepted. It yields no settlers,
        // and the resulting plan has an empty settler set.
        if (group == null) {
            debug.accept("Nessun gruppo-villaggio popolato trovato per la fazione (servono coloni caricati).");
        } else {
            debug.accept("Gruppo scelto: " + group.groupID + " (membri=" + group.members.size() + ").");
        }

        // Anchor: a sendable group's patrolCenter, else the faction's recorded seat. If neither
        // exists there is nothing to expand FROM, and that is a hard refusal.
        BlockPos origin = (group != null) ? group.patrolCenter : null;
        if (origin == null) origin = faction.center;
        if (origin == null) {
            debug.accept("Nessuna origine (patrolCenter/center) disponibile: impossibile espandere.");
            return false;
        }
        debug.accept("Origine espansione: " + origin + ".");

        // Terrain safety and the minimum distance from existing villages are enforced
        // by findSettleSpot.
        java.util.Collection<BlockPos> allCenters = VillageClaimIntegration.getAllCentersWithFactions(level).keySet();
        FactionAssessment self = FactionAssessmentManager.get(faction.id);
        List<BlockPos> enemyCenters = collectEnemyCenters(self); // used only to bias the direction
        debug.accept("Centri esistenti: " + allCenters.size() + ", centri nemici noti: " + enemyCenters.size() + ".");

        debug.accept("Cerco un punto di insediamento valido (puo' generare chunk)...");
        BlockPos spot = findSettleSpot(level, origin, allCenters, enemyCenters);
        if (spot == null) {
            debug.accept("Nessuno spot valido trovato (prova ad aumentare il raggio di ricerca o spostarti).");
            return false;
        }
        debug.accept("Spot trovato: " + spot + ".");

        // Send a settler wave only when a group was found. Founding does not depend on them.
        List<UUID> sent = new ArrayList<>();
        // When no group was found, or nobody could be sent, the plan is stored with no settlers.
        // allSettlersDead never reports an empty set as dead, so such a plan can only complete.
        if (group != null) {
            sent = teleportSettlers(level, group, spot);
            debug.accept("Coloni teletrasportati: " + sent.size() + ".");
        }

        if (immediate) {
            // Complete on the spot: bypass the EXPANSION_DELAY_TICKS wait and defeat-counting.
            // A transient Pending carries the target; completeExpansion founds the village.
            VillageExpansionData.Pending p = new VillageExpansionData.Pending(
                    faction.id, spot, level.m_46467_());
            // completeExpansion reports nothing back. It may return without founding (faction gone
            // or claim refused), and this method still returns true.
            completeExpansion(level, p);
            debug.accept("Espansione COMPLETATA subito: nuova torre/villaggio @ " + spot + ".");
        } else {
            long ready = level.m_46467_() + VRConfig.COMMON.EXPANSION_DELAY_TICKS.get();
            VillageExpansionData expData = VillageExpansionData.get(level);
            VillageExpansionData.Pending p = new VillageExpansionData.Pending(
                    faction.id, spot, ready, new HashSet<>(sent));
            expData.pending.add(p);
            expData.m_77762_();
            notifyNearbyCountdown(level, p);
            // Integer division rounds down, e.g. a delay of 6100 ticks is shown as ~305s.
            debug.accept("Espansione pianificata: completamento a gametime " + ready
                    + " (tra ~" + VRConfig.COMMON.EXPANSION_DELAY_TICKS.get() / 20 + "s).");
        }
        return true;
    }

    /**
     * Build a village for {@code faction} at a SPECIFIC, player-chosen spot.
     *
     * The build cost is checked BEFORE anything is committed so a broke faction is
     * refused with NO money spent and NO settlers dispatched. The site must be
     * buildable ground at least {@code EXPANSION_MIN_DISTANCE} from every existing
     * village with no claim in the surrounding 7x7 chunks. On success a settler wave
     * is dispatched toward {@code chosenSpot} and the new village is founded after
     * the usual delay, surviving only if those settlers live.
     *
     * @return true if a build was scheduled (completes later, death cancels it).
     */
    public static boolean expandToSpot(ServerLevel level, VillageFaction faction, BlockPos chosenSpot,
                                       Consumer<String> debug) {
        if (faction == null || chosenSpot == null) { debug.accept("Invalid build request."); return false; }

        // 1. Build cost check FIRST, let's not waste time on bad places when the cost is too high
        int cost = VRConfig.COMMON.EXPANSION_COST.get();
        if (faction.economyPoints < cost) {
            debug.accept("Not enough money to build a village (need " + cost
                    + ", have " + faction.economyPoints + ").");
            return false;
        }

        // 2. Validate the chosen spot: must be ground a tower can actually stand on.
        int x = chosenSpot.m_123341_(), z = chosenSpot.m_123343_();
        // The chunk is loaded first so the heightmap and block reads below see real terrain. The
        // shift floors, so x=-1 gives chunk -1 and x=33 gives chunk 2.
        level.m_6325_(x >> 4, z >> 4);

        // 2a. Minimum distance from EVERY existing village: same rule the automatic
        // expansion uses. Stops a village from being dropped on top of (or
        // hopelessly close to) an existing one.
        int minDist = VRConfig.COMMON.EXPANSION_MIN_DISTANCE.get();
        // The squares are computed in long so large coordinates or distances cannot overflow int,
        // e.g. a minimum distance of 300 gives 90000.
        long minDistSq = (long) minDist * minDist;
        for (BlockPos c : VillageClaimIntegration.getAllCentersWithFactions(level).keySet()) {
            long dx = x - c.m_123341_(), dz = z - c.m_123343_();
            if (dx * dx + dz * dz < minDistSq) {
                debug.accept("Too close to an existing village (min " + minDist + " blocks).");
                return false;
            }
        }
        // WORLD_SURFACE gives the first free block above the top block, so the block tested as
        // ground is one below it.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        BlockPos ground = new BlockPos(x, y - 1, z);
        BlockState gs = level.m_8055_(ground);
        if (!gs.m_60819_().m_76178_()) { debug.accept("That spot is in water or lava."); return false; }
        if (!gs.m_60783_(level, ground, Direction.UP)) { debug.accept("That spot has no solid ground to build on."); return false; }
        BlockPos buildPos = new BlockPos(x, y, z);
        // 2b. Don't build on CLAIMED land: scan the 7x7 chunk area around the target
        // for any existing RecruitsClaim in the claim manager.
        ChunkPos cp = new ChunkPos(buildPos);
        // When no claim manager exists, the claimed-land check is skipped entirely.
        if (com.talhanation.recruits.ClaimEvents.recruitsClaimManager != null) {
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++) {
                    com.talhanation.recruits.world.RecruitsClaim existing =
                            com.talhanation.recruits.ClaimEvents.recruitsClaimManager
                                    .getClaim(new ChunkPos(cp.f_45578_ + dx, cp.f_45579_ + dz));
                    if (existing != null) {
                        debug.accept("That area is already claimed by "
                                + existing.getOwnerFactionStringID() + ".");
                        return false;
                    }
                }
        }

        // 3. Source the settlers from this faction's populated settlement. This happens
        // BEFORE the cost is deducted, so a refusal here leaves the treasury untouched.
        VillageNPCGroupManager.NPCGroup group = pickPopulatedGroup(level, faction.id, 1);
        if (group == null) {
            debug.accept("No recruits available to send as settlers (need loaded recruits in one of your villages).");
            return false;
        }
        List<UUID> sent = teleportSettlers(level, group, buildPos);
        // An empty list means no recruit was moved or detached, so refusing here leaves both the
        // treasury and every group untouched.
        if (sent.isEmpty()) {
            debug.accept("No recruits could be dispatched as settlers. Build cancelled (no money spent).");
            return false;
        }

        // 4. Settlers are committed: NOW pay. Same deduction + save as the AI expansion.
        faction.economyPoints -= cost;
        com.example.villagerecruits.data.VillageFactionSaveData.get(level).m_77762_();

        // 5. Schedule the settlement for the dispatched settlers (no rule-bypass): it
        // completes after EXPANSION_DELAY_TICKS only if the settlers survive, and the
        // death-cancel path still applies.
        long ready = level.m_46467_() + VRConfig.COMMON.EXPANSION_DELAY_TICKS.get();
        VillageExpansionData expData = VillageExpansionData.get(level);
        VillageExpansionData.Pending p = new VillageExpansionData.Pending(
                faction.id, buildPos, ready, new HashSet<>(sent));
        expData.pending.add(p);
        expData.m_77762_();
        notifyNearbyCountdown(level, p);
        long seconds = VRConfig.COMMON.EXPANSION_DELAY_TICKS.get() / 20L;
        debug.accept("Settlers dispatched (" + sent.size() + "). The village will be founded in ~"
                + seconds + "s unless the settlers are killed (cost " + cost
                + ", remaining " + faction.economyPoints + ").");
        return true;
    }

    // ── completion / interruption ───────────────────────────────────────────

    private static void processCompletions(ServerLevel level) {
        VillageExpansionData expData = VillageExpansionData.get(level);
        if (expData.pending.isEmpty()) return;

        long now = level.m_46467_();
        Iterator<VillageExpansionData.Pending> it = expData.pending.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            // Deaths are checked before readiness, so a plan whose settlers are all dead fails
            // even on the tick it would have completed.
            VillageExpansionData.Pending p = it.next();

            // Player interruption: all settlers dead cancels that settlement.
            if (allSettlersDead(level, p)) {
                announceFailure(level, p);
                it.remove();
                changed = true;
                continue;
            }

            // Repeat notices go out every NOTIFY_INTERVAL (200 ticks, about 10 s) measured from
            // lastNotifyTick.
            if (now < p.readyTime) {
                // Countdown IN PROGRESS: keep telegraphing to nearby players.
                if (now - p.lastNotifyTick >= NOTIFY_INTERVAL) {
                    p.lastNotifyTick = now;
                    notifyNearbyCountdown(level, p);
                }
                continue;
            }

            // Not interrupted in time: found the new village for real.
            completeExpansion(level, p);
            it.remove();
            changed = true;
        }
        // Data is saved once per pass, and only if a plan was removed. lastNotifyTick updates
        // alone do not mark it changed.
        if (changed) expData.m_77762_();
    }

    /**
     * Founds the new village for a plan: claim, tower block, road and slots.
     * Nothing happens if the faction is gone or the claim cannot be created.
     */
    private static void completeExpansion(ServerLevel level, VillageExpansionData.Pending p) {
        VillageFaction faction = VillageFactionManager.getFaction(p.factionID);
        if (faction == null) return;

        // Keep the target chunk loaded briefly while the tower is placed.
        BlockPos target = p.target;
        ChunkPos cp = new ChunkPos(target);
        // Every path after this point must remove the ticket with the same type, chunk, level and
        // value, or the chunk stays held. Both the refused-claim path and the normal end do so.
        level.m_7726_().m_8387_(TicketType.f_9442_, cp, 1, Unit.INSTANCE);

        // Place the tower at the surface column in the middle of the target chunk.
        int cx = cp.f_45578_ * 16 + 8, cz = cp.f_45579_ * 16 + 8;
        // The tower goes to the middle of the target's chunk, not the exact target. For example,
        // x=37 is in chunk 2, giving cx=40, and x=-5 is in chunk -1, giving cx=-8. The ground
        // checks made on the target column do not cover this column.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        BlockPos centerPos = new BlockPos(cx, y, cz);

        boolean claimed = VillageClaimIntegration.createVillageClaimAt(level, faction, centerPos);
        if (!claimed) { // no claim possible here; nothing was committed
            level.m_7726_().m_8438_(TicketType.f_9442_, cp, 1, Unit.INSTANCE);
            return;
        }

        // Record the new tower as a real (additional) center of this faction.
        if (!faction.additionalCenters.contains(centerPos)) {
            faction.additionalCenters.add(centerPos);
        }
        VillageCenterOwnershipData.get(level).setOwner(centerPos, p.factionID);
        com.example.villagerecruits.data.VillageFactionSaveData.get(level).m_77762_();

        // Physical tower block, then a road from the column above the new center,
        // then the village slots.
        level.m_7731_(centerPos,
                com.example.villagerecruits.ModBlocks.TOWER_SPAWNER.get().m_49966_(), 3);
        com.example.villagerecruits.structures.RoadTaskAsync.enqueueRoad(level, centerPos.m_7494_());
        com.example.villagerecruits.structures.VillageSlots.generateSlots(level, p.factionID, centerPos);
        level.m_7726_().m_8438_(TicketType.f_9442_, cp, 1, Unit.INSTANCE);
    }

    // ── population / geometry helpers ────────────────────────────────────────

    /**
     * Pick a random populated village-CENTER group of the faction with at least
     * {@code minMembers} members. Attack groups excluded. Secondary settlements count too.
     */
    private static VillageNPCGroupManager.NPCGroup pickPopulatedGroup(ServerLevel level, String factionID, int minMembers) {
        // Only groups whose ID starts with "<factionID>_center_" count as village groups of this
        // faction.
        String prefix = factionID + "_center_";
        List<VillageNPCGroupManager.NPCGroup> candidates = new ArrayList<>();
        for (VillageNPCGroupManager.NPCGroup g : VillageNPCGroupManager.getAllGroups(level).values()) {
            if (g.groupID == null || !g.groupID.startsWith(prefix)) continue;
            if (g.isAttackGroup) continue;
            if (g.members.size() >= minMembers) candidates.add(g);
        }
        if (candidates.isEmpty()) return null;
        // The choice uses the level's random source, so any qualifying group may be picked, not
        // the largest.
        return candidates.get(level.f_46441_.m_188503_(candidates.size()));
    }

    /** All known enemy-village centers for the assessment (for anti-clustering). */
    private static List<BlockPos> collectEnemyCenters(FactionAssessment self) {
        List<BlockPos> result = new ArrayList<>();
        if (self == null) return result;
        for (String enemyID : self.enemies) {
            FactionAssessment enemy = FactionAssessmentManager.get(enemyID);
            if (enemy != null) result.addAll(enemy.centers);
        }
        return result;
    }

    /**
     * Random column at distance MIN..SEARCH_RADIUS from origin, biased away from
     * the nearest enemy center and preferring the candidate furthest from enemy
     * territory. Always a sturdy ground column, never over water or lava, and at
     * least {@code EXPANSION_MIN_DISTANCE} from every existing village. Loads the
     * chunk to sample its heightmap.
     */
    private static BlockPos findSettleSpot(ServerLevel level, BlockPos origin,
                                           java.util.Collection<BlockPos> existingCenters,
                                           List<BlockPos> enemyCenters) {
        int minDist = VRConfig.COMMON.EXPANSION_MIN_DISTANCE.get();
        int searchRadius = VRConfig.COMMON.EXPANSION_SEARCH_RADIUS.get();
        // A search radius that does not exceed the minimum is widened, e.g. min 300 with radius
        // 250 becomes 500. This keeps the distance range non-empty.
        if (searchRadius <= minDist) searchRadius = minDist + 200;
        long minDistSq = (long) minDist * minDist;

        // Bias the search away from the nearest enemy center (null = any direction).
        Double preferredAngle = safeDirection(origin, enemyCenters);

        // best stays null and the method returns null if all 24 samples are rejected.
        BlockPos best = null;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (int attempt = 0; attempt < SPOT_ATTEMPTS; attempt++) {
            // When a direction is known, samples spread ±1.2 radians (about ±69°) around it.
            // Otherwise any angle in a full circle is used.
            double angle = (preferredAngle != null)
                    ? preferredAngle + (level.f_46441_.m_188500_() - 0.5) * 2.4
                    : level.f_46441_.m_188500_() * Math.PI * 2;
            // The distance is uniform in [minDist, searchRadius) from the origin. A sample can
            // still land within minDist of another village, and that case is rejected below.
            double dist = minDist + level.f_46441_.m_188500_() * (searchRadius - minDist);
            int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * dist);
            int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * dist);

            // Minimum distance from EVERY existing village. With no villages
            // anywhere, any point is fair game.
            if (!existingCenters.isEmpty()) {
                // An empty collection skips the distance test, so with no villages anywhere every
                // sampled column passes this step.
                boolean tooClose = false;
                for (BlockPos c : existingCenters) {
                    long dx = x - c.m_123341_(), dz = z - c.m_123343_();
                    if (dx * dx + dz * dz < minDistSq) { tooClose = true; break; }
                }
                if (tooClose) continue;
            }

            // Each surviving sample loads its chunk, so one search may load or generate up to 24
            // chunks.
            level.m_6325_(x >> 4, z >> 4);
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos ground = new BlockPos(x, y - 1, z);
            BlockState gs = level.m_8055_(ground);
            // Reject non-sturdy ground or water/lava surface.
            if (!gs.m_60819_().m_76178_()) continue;
            if (!gs.m_60783_(level, ground, Direction.UP)) continue;

            // With no enemy villages known, the first valid column wins.
            if (enemyCenters == null || enemyCenters.isEmpty()) return new BlockPos(x, y, z);
            // The score is the squared distance to the nearest enemy center, and the highest score
            // wins. Squares keep the same order as real distances.
            double score = nearestEnemyDistSq(x, z, enemyCenters);
            if (score > bestScore) { bestScore = score; best = new BlockPos(x, y, z); }
        }
        return best;
    }

    /**
     * Angle pointing AWAY from the nearest enemy center, or null if no enemy
     * is known (pick a random direction). Biasing here makes factions grow away
     * from the enemy without hard-blocking any direction.
     */
    private static Double safeDirection(BlockPos origin, List<BlockPos> enemyCenters) {
        if (enemyCenters == null || enemyCenters.isEmpty()) return null;
        BlockPos nearest = null;
        double bestSq = Double.MAX_VALUE;
        for (BlockPos c : enemyCenters) {
            double d = c.m_123331_(origin);
            if (d < bestSq) { bestSq = d; nearest = c; }
        }
        if (nearest == null) return null;
        // The vector runs from the nearest enemy to the origin. Because findSettleSpot adds cos to
        // x and sin to z, atan2(dz, dx) points directly away from that enemy.
        double dx = origin.m_123341_() - nearest.m_123341_();
        double dz = origin.m_123343_() - nearest.m_123343_();
        if (dx == 0 && dz == 0) return null;
        // An enemy center on the origin itself gives no direction, so null falls back to a random
        // angle.
        return Math.atan2(dz, dx);
    }

    private static double nearestEnemyDistSq(int x, int z, List<BlockPos> enemyCenters) {
        if (enemyCenters == null || enemyCenters.isEmpty()) return Double.MAX_VALUE;
        double best = Double.MAX_VALUE;
        for (BlockPos c : enemyCenters) {
            double dx = x - c.m_123341_(), dz = z - c.m_123343_();
            double d = dx * dx + dz * dz;
            if (d < best) best = d;
        }
        return best;
    }

    /**
     * Send part of a group as settlers to found a new village.
     * Sendable settlers = loaded, living recruits other than the leader; up to
     * {@code max(MIN_LOADED_SETTLERS, groupSize / 2)} are sent. Each is detached from its
     * group + goals, flagged as a settler for the death-monitor, teleported near the
     * target and told to hold position there.
     *
     * @return the UUIDs actually sent.
     */
    private static List<UUID> teleportSettlers(ServerLevel level, VillageNPCGroupManager.NPCGroup group, BlockPos target) {
        // The leader never goes.
        List<UUID> candidates = new ArrayList<>(group.members);
        // The leader is removed from the copy only, so group.members is not changed here.
        candidates.remove(group.leader);
        java.util.Collections.shuffle(candidates, new java.util.Random());
        // The wave size counts all members, including the leader and unloaded ones. For example,
        // 10 members give max(4, 5) = 5, and 3 members give a target of 4 but only 2 candidates.
        int sendCount = Math.max(MIN_LOADED_SETTLERS, group.members.size() / 2);
        List<UUID> sent = new ArrayList<>();

        for (UUID id : candidates) {
            if (sent.size() >= sendCount) break;
            // Members that are not loaded, not recruits or dead are skipped without being
            // detached, so they stay in their group.
            Entity e = level.m_8791_(id);
            if (!(e instanceof AbstractRecruitEntity recruit)) continue;
            if (recruit.m_21224_()) continue;
            // Detach from the old group + village behaviour so they can't be re-pulled.
            VillageNPCGroupManager.removeFromAllGroups(level, id);
            VillageNPCGroupManager.removeVillageGoals(recruit);
            recruit.getPersistentData().m_128379_("VR_Settler", true);
            // Store the destination coordinates on the settler.
            recruit.getPersistentData().m_128405_("VR_SettlerTX", target.m_123341_());
            recruit.getPersistentData().m_128405_("VR_SettlerTY", target.m_123342_());
            recruit.getPersistentData().m_128405_("VR_SettlerTZ", target.m_123343_());
            // Scatter around the target so they don't stack.
            double ox = (level.f_46441_.m_188500_() - 0.5) * 6.0;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 6.0;
            // Offsets fall in [-3, 3) and are rounded, so settlers land within 3 blocks of the
            // target on each axis, on that column's surface.
            int sx = target.m_123341_() + (int) Math.round(ox);
            int sz = target.m_123343_() + (int) Math.round(oz);
            int sy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
            recruit.m_6021_(sx + 0.5, sy, sz + 0.5);
            recruit.setHoldPos(new net.minecraft.world.phys.Vec3(sx + 0.5, sy, sz + 0.5));
            recruit.setShouldHoldPos(true);
            sent.add(id);
        }
        return sent;
    }

    /**
     * Player interruption: a dying settler is removed from its plan, and the plan
     * fails once its last settler is dead.
     */
    @SubscribeEvent
    public static void onSettlerDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        // Only the server side handles deaths, since plan data exists only on a ServerLevel.
        if (recruit.m_9236_().m_5776_()) return;
        if (!recruit.getPersistentData().m_128471_("VR_Settler")) return;
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        VillageExpansionData expData = VillageExpansionData.get(level);
        if (expData.pending.isEmpty()) return;
        UUID dead = recruit.m_20148_();

        // A plan FAILS only when its last settler is dead.
        VillageExpansionData.Pending failed = null;
        boolean dirty = false;
        for (VillageExpansionData.Pending p : expData.pending) {
            // Only plans that still list this UUID react. A settler whose plan already finished or
            // failed is ignored here.
            if (!p.settlers.remove(dead)) continue;
            dirty = true;
            if (p.settlers.isEmpty()) failed = p;
            // A settler is sent by one plan only, so the search stops at the first plan that held
            // it.
            break;
        }
        // failExpansion saves the data itself, so the separate save is needed only when a settler
        // was removed without failing its plan.
        if (failed != null) failExpansion(level, failed);
        else if (dirty) expData.m_77762_();
    }

    private static boolean allSettlersDead(ServerLevel level, VillageExpansionData.Pending p) {
        // An empty set never counts as dead. A plan emptied by deaths has already been removed by
        // failExpansion.
        if (p.settlers.isEmpty()) return false; // plan had no settlers to begin with
        // We can only judge "all dead" if the target area is loaded; unloaded settlers can't be observed.
        if (!level.m_46805_(p.target)) return false;
        for (UUID id : p.settlers) {
            Entity e = level.m_8791_(id);
            // A settler that cannot be found keeps the plan alive. A found entity that is not a
            // living, present recruit counts as dead.
            if (e == null || e instanceof AbstractRecruitEntity r && r.m_6084_() && !r.m_213877_()) return false;
        }
        return true;
    }

    /** Remove the pending plan and broadcast the failure. */
    private static void failExpansion(ServerLevel level, VillageExpansionData.Pending p) {
        VillageExpansionData expData = VillageExpansionData.get(level);
        expData.pending.remove(p);
        expData.m_77762_();
        announceFailure(level, p);
    }

    private static void announceFailure(ServerLevel level, VillageExpansionData.Pending p) {
        Component name = factionDisplayName(level, p.factionID);
        MutableComponent msg = Component.m_237113_("[Village] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(name)
                .m_7220_(Component.m_237113_("'s new village at [").m_130940_(ChatFormatting.GREEN))
                .m_7220_(Component.m_237113_(p.target.m_123341_() + ", " + p.target.m_123343_()).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("] has been stopped — all the settlers were killed.").m_130940_(ChatFormatting.GREEN));
        notifyNearbyPlayers(level, p.target, msg);
        // Members of the building faction's team get their own notice.
        PlayerTeam team = level.m_6188_().m_83489_(p.factionID);
        if (team != null) {
            MutableComponent builderMsg = Component.m_237113_("[Village] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Your settlers at [").m_130940_(ChatFormatting.RED))
                    .m_7220_(Component.m_237113_(p.target.m_123341_() + ", " + p.target.m_123343_()).m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("] were wiped out. The new village was not founded.").m_130940_(ChatFormatting.RED));
            for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_())
                if (team.m_6809_().contains(sp.m_6302_())) sp.m_213846_(builderMsg);
        }
    }

    /** "X is founding a new village here at [x,z]. Ns left, kill the settlers!" */
    private static void notifyNearbyCountdown(ServerLevel level, VillageExpansionData.Pending p) {
        long now = level.m_46467_();
        long remaining = p.readyTime - now;
        if (remaining <= 0) return; // due this tick, no countdown to show
        // Integer division rounds down, e.g. 399 ticks left shows as 19s.
        long seconds = remaining / 20L;
        Component name = factionDisplayName(level, p.factionID);
        MutableComponent msg = Component.m_237113_("[Village] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(name)
                .m_7220_(Component.m_237113_(" is founding a new village here at [").m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(p.target.m_123341_() + ", " + p.target.m_123343_()).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("]. " + seconds + "s left — kill the settlers to stop it!")
                        .m_130940_(ChatFormatting.YELLOW));
        notifyNearbyPlayers(level, p.target, msg);
    }

    private static void notifyNearbyPlayers(ServerLevel level, BlockPos center, Component msg) {
        int radius = VRConfig.COMMON.EXPANSION_INTERRUPT_NOTIFY_RADIUS.get();
        // A radius of 0 or less silences every nearby notice, both countdowns and failures. The
        // team notice is not affected.
        if (radius <= 0) return;
        long radiusSq = (long) radius * radius;
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            // Only players in this same level are told, even when another dimension has matching
            // coordinates.
            if (sp.m_9236_() != level) continue;
            // The strict comparison means a player exactly at the radius still gets the message.
            if (sp.m_20183_().m_123331_(center) > radiusSq) continue;
            sp.m_213846_(msg);
        }
    }

    private static Component factionDisplayName(ServerLevel level, String factionID) {
        PlayerTeam team = level.m_6188_().m_83489_(factionID);
        if (team != null) return team.m_83364_();
        // Without a matching team, the raw faction ID is shown as the name.
        return Component.m_237113_(factionID);
    }
}
