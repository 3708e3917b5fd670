package com.example.villagerecruits.faction;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.npcgroups.VillageGoalInjector;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.structures.RoadTaskAsync;
import com.example.villagerecruits.structures.VillageSlots;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.init.ModBlocks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.PlayerTeam;

public class VillageFactionManager {

    public static boolean DEBUG = false;
    /**
     * Guards factions and every registry and cooldown below. Java monitors are reentrant, so
     * nested calls such as getOrCreate inside ensureFactionExists do not block.
     */
    public static final Object FACTION_LOCK = new Object();

    // Mappa delle fazioni Village
    private static final Map<String, VillageFaction> factions = new HashMap<>();

    // Owner fittizio per evitare problemi con i team vanilla
    public static final UUID FAKE_OWNER =
            UUID.fromString("00000000-0000-0000-0000-000000000001");

    // Colori unici tra i villaggi
    private static final Set<Byte> USED_UNIT_COLORS = new HashSet<>();

    // Hash banner usati per evitare duplicati
    private static final Set<String> USED_BANNER_HASHES = new HashSet<>();

    // Fazioni già registrate nel Recruits FactionManager
    private static final Set<String> CREATED_FACTIONS = new HashSet<>();

    /**
     * Ids marked while ensureFactionExists registers them with Recruits; read by isInCreation.
     */
    private static final Set<String> FACTIONS_IN_CREATION = new HashSet<>();

    /**
     * Game time per faction id before which ensureFactionExists takes its short path.
     */
    private static final Map<String, Long> FACTION_COOLDOWN = new HashMap<>();
    /**
     * 256 ticks is about 12.8 seconds at 20 ticks per second.
     */
    private static final long COOLDOWN_TICKS = 256L;


    /**
     * Game time per faction id before which addRecruit takes its short path.
     */
    private static final Map<String, Long> ADD_RECRUIT_COOLDOWN = new HashMap<>();
    private static final long ADD_RECRUIT_COOLDOWN_TICKS = 128L; // 6-7 secondi

    /**
     * Example: "village_7" gives the leader name "Village_village_7".
     */
    public static String getVillageOwnerName(String factionID) {
        return "Village_" + factionID;
    }

    /**
     * Any one of four ownership signals is enough. Each is tried separately, so a throwing
     * accessor only skips that check; if all fail or throw, the recruit counts as unowned.
     */
    private static boolean isRecruitPlayerOwned(AbstractRecruitEntity recruit) {
        try {
            // 1) Flag ufficiale del mod
            if (recruit.getIsOwned()) return true;
        } catch (Throwable ignored) {}

        try {
            // 2) UUID del proprietario (se presente)
            if (recruit.getOwnerUUID() != null) return true;
        } catch (Throwable ignored) {}

        try {
            // 3) Se fa parte di un gruppo giocatore (UUID presente)
            if (recruit.getGroupUUID().isPresent()) return true;
        } catch (Throwable ignored) {}

        try {
            // 4) Se ha un proprietario risolto
            if (recruit.getOwner() != null) return true;
        } catch (Throwable ignored) {}

        // fallback sicuro
        return false;
    }

    /**
     * Adds an empty faction on the first lookup; getFaction only queries.
     */
    public static VillageFaction getOrCreate(String id) {
        synchronized (FACTION_LOCK) {
            return factions.computeIfAbsent(id, VillageFaction::new);
        }
    }

    /**
     * Inizializza l'offset random per l'autofix, se non già fatto
     */
    public static void ensureAutoFixOffset(VillageFaction faction, ServerLevel level) {

        // -1 means not set yet; the offset is drawn once in 0..599 and later calls keep it.
        if (faction.autoFixOffset == -1) {
            faction.autoFixOffset = level.f_46441_.m_188503_(600);
        }

    }

    /**
     * Returns the team name only when it is also a registered village faction; null for a null
     * recruit, no team, or another team.
     */
    public static String getFactionOfRecruit(ServerLevel level, AbstractRecruitEntity recruit) {
        if (recruit == null) return null;

        PlayerTeam team = level.m_6188_().m_83500_(recruit.m_6302_());
        if (team == null) {
            return null;
        }

        String factionID = team.m_5758_();
        VillageFaction faction = getFaction(factionID);
        if (faction == null) {
            return null;
        }

        return factionID;
    }


    /**
     * Copy taken under the lock, so callers can iterate without holding it.
     */
    public static Collection<VillageFaction> getAllFactions() {

        synchronized (FACTION_LOCK) {
            return new ArrayList<>(factions.values());
        }

    }

    public static VillageFaction getFaction(String id) {

        synchronized (FACTION_LOCK) {
            return factions.get(id);
        }

    }

    /**
     * Returns the live map, not a copy; iterating or changing it needs FACTION_LOCK held by the
     * caller.
     */
    public static Map<String, VillageFaction> getFactions() {
        return factions;
    }

    /**
     * Clears every registry and cooldown together, so no color, banner or cooldown outlives its
     * faction.
     */
    public static void clearAll() {

        synchronized (FACTION_LOCK) {
            factions.clear();
            USED_UNIT_COLORS.clear();
            USED_BANNER_HASHES.clear();
            CREATED_FACTIONS.clear();
            FACTIONS_IN_CREATION.clear();
            FACTION_COOLDOWN.clear();
            ADD_RECRUIT_COOLDOWN.clear();
        }

    }



    public static boolean isInCreation(String id) {

        synchronized (FACTION_LOCK) {
            return FACTIONS_IN_CREATION.contains(id);
        }

    }

    /**
     * Ritorna la fazione nemica più vicina che NON sia quella passata
     */
    public static VillageFaction getNearestEnemyFaction(ServerLevel level, String attackerID, BlockPos attackerCenter, com.talhanation.recruits.world.RecruitsDiplomacyManager diplo) {

        // Candidates must start with "village_", have a center and be ENEMY to attackerID. The
        // closest by squared distance wins, or null if there is none.
        double bestDist = Double.MAX_VALUE;
        VillageFaction best = null;

        for (VillageFaction vf : factions.values()) {

            String opponentID = vf.id;

            if (opponentID.equals(attackerID)) continue;
            if (!opponentID.startsWith("village_")) continue; // solo villaggi
            if (vf.center == null) continue;

            // Solo fazioni considerate nemiche
            var rel = diplo.getRelation(attackerID, opponentID);
            if (rel != com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) continue;

            double dist = attackerCenter.m_123331_(vf.center);

            if (dist < bestDist) {
                bestDist = dist;
                best = vf;
            }

        }

        return best;

    }

    /**
     * Trova la fazione più vicina alla posizione corrente
     */
    public static VillageFaction getNearestFaction(ServerLevel level, BlockPos pos) {

        // Factions without a center are skipped. On a tie the first in HashMap order wins, and
        // that order is not defined.
        synchronized (FACTION_LOCK) {

            VillageFaction nearest = null;
            double bestDist = Double.MAX_VALUE;

            for (VillageFaction faction : factions.values()) {

                if (faction.center != null) {

                    double d = faction.center.m_123331_(pos);

                    if (d < bestDist) {
                        bestDist = d;
                        nearest = faction;
                    }

                }

            }

            return nearest;

        }

    }

    /**
     * Ritorna la fazione associata al giocatore (NOME TEAM = FACTION ID).
     */
    public static VillageFaction getFactionForPlayer(net.minecraft.world.entity.player.Player player) {

        // The team name is the faction id; a player with no team gets null.
        synchronized (FACTION_LOCK) {

            if (player.m_5647_() == null) return null;

            String id = player.m_5647_().m_5758_();

            return factions.get(id);

        }

    }

    /**
     * Cerca il recruit_block più vicino al punto centrale del villaggio.
     */
    public static BlockPos findNearestRecruitBlock(ServerLevel level, BlockPos start, int radius) {

        // Radius is capped at 24 horizontally and 6 vertically, so at most 49 * 13 * 49 = 31213
        // positions are checked. Positions failing the level check are skipped before their state
        // is read.
        final int maxRadius = Math.min(radius, 24);
        final int rY = 6;

        BlockPos nearest = null;
        double bestDist = Double.MAX_VALUE;

        for (int x = -maxRadius; x <= maxRadius; x++) {
            for (int y = -rY; y <= rY; y++) {
                for (int z = -maxRadius; z <= maxRadius; z++) {

                    BlockPos pos = start.m_7918_(x, y, z);
                    if (!level.m_46749_(pos)) continue;

                    BlockState state = level.m_8055_(pos);

                    if (state.m_60734_() == RECRUIT_BLOCK) {

                        double d = pos.m_123331_(start);
                        if (d < bestDist) {
                            bestDist = d;
                            nearest = pos;
                        }

                    }

                }
            }
        }
        return nearest;
    }

    /**
     * Only exact positions match, primary center first and then extra centers; the first faction
     * in map order wins.
     */
    public static String getFactionIdForRecruitBlock(ServerLevel level, BlockPos pos) {

        synchronized (FACTION_LOCK) {

            for (VillageFaction faction : factions.values()) {

                if (faction.center != null && faction.center.equals(pos)) return faction.id;

                if (faction.additionalCenters.contains(pos)) return faction.id;

            }

            return null;

        }
    }

    /**
     * Fetched once when the class initialises, not on each use.
     */
    private static final net.minecraft.world.level.block.Block RECRUIT_BLOCK =
            ModBlocks.RECRUIT_BLOCK.get();

    /**
     * Calcola il center ufficiale del villaggio
     * — Se trova un recruit_block entro raggio 4, usa quello
     * — Altrimenti usa la posizione di partenza
     */
    public static BlockPos computeVillageCenter(ServerLevel level, BlockPos start) {

        // 1) Prova a trovare il recruit_block più vicino nel raggio 4
        BlockPos recruitBlock = findNearestRecruitBlock(level, start, 4);

        // Searches only radius 4 (9 * 13 * 9 = 1053 positions). The result is never null, since it
        // falls back to start.
        if (recruitBlock != null) {
            if (DEBUG) System.out.println("[VR DEBUG] computeVillageCenter: recruit_block trovato a " + recruitBlock);
            return recruitBlock;
        }

        if (DEBUG) System.out.println("[VR DEBUG] computeVillageCenter: nessun recruit_block trovato, uso start " + start);
        return start;

    }

    /**
     * Resolves which faction a trigger position belongs to. On the first full run it also creates
     * the Recruits team, banner and colors, and queues roads and slots. The returned id can differ
     * from the one passed: it may be a claim owner's id, or the id of a nearby faction this one
     * merged into.
     */
    public static String ensureFactionExists(ServerLevel level, String id, BlockPos triggerPos) {

        synchronized (FACTION_LOCK) {

            long now = level.m_46467_();
            long nextAllowed = FACTION_COOLDOWN.getOrDefault(id, 0L);

            // Se la fazione esiste già ed è pienamente inizializzata, imposta un cooldown iniziale
            VillageFaction existing = factions.get(id);

            // Counts as fully initialised only with a locked center, roads queued, a claim at the
            // center and a Recruits faction for this id. Only such factions ever get a cooldown.
            boolean fullyInitializedExisting =
                    existing != null
                            && existing.center != null
                            && existing.centerLocked
                            && existing.roadsGenerated
                            && VillageClaimIntegration.getFactionIdAt(level, existing.center) != null
                            && com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

            // The first sighting of an already complete faction, such as after loading, gets a
            // random offset of 0..99 ticks instead of the full 256. Start times are then spread
            // out rather than aligned.
            if (fullyInitializedExisting && !FACTION_COOLDOWN.containsKey(id)) {

                long offset = level.f_46441_.m_188503_(100);
                FACTION_COOLDOWN.put(id, now + offset);

                // aggiorna subito nextAllowed per far rispettare il nuovo cooldown
                nextAllowed = now + offset;

            }

            // An incomplete faction is never on cooldown, so it always takes the full path below.
            boolean onCooldown = fullyInitializedExisting && now < nextAllowed;

            // Calcola il centro del villaggio dal trigger
            BlockPos villageCenterPos = null;
            if (triggerPos != null) {

                villageCenterPos = computeVillageCenter(level, triggerPos);
                if (villageCenterPos == null) {
                    villageCenterPos = triggerPos;
                }

            } else {

                // Without a trigger position nothing is placed and id comes back unchanged, before
                // any claim lookup.
                return id;

            }

            // Se siamo in cooldown, evitiamo creazioni/merge: assicuriamoci almeno che i centri vengano registrati
            if (onCooldown) {

                // Verifica claim: se il punto è claimato da un'altra fazione, usa quella
                String claimFaction = VillageClaimIntegration.getFactionIdAt(level, villageCenterPos);
                // A claim held by another faction wins over the requested id.
                if (claimFaction != null && !claimFaction.equals(id)) {

                    // preferisci la fazione che possiede il claim (se diversa)
                    // Nota: non creiamo una nuova fazione se esiste un claim appartenente a un'altra fazione.
                    id = claimFaction;

                }

                VillageFaction factionAfterClaim = factions.get(id);

                // During cooldown a position is only recorded as an extra center, and only when
                // the faction already has a locked center.
                if (factionAfterClaim != null && factionAfterClaim.centerLocked
                        && factionAfterClaim.center != null
                        && !villageCenterPos.equals(factionAfterClaim.center)
                        && !factionAfterClaim.additionalCenters.contains(villageCenterPos)) {

                    factionAfterClaim.additionalCenters.add(villageCenterPos);
                    VillageFactionSaveData.get(level).m_77762_();

                }

                // se già inizializzata, rinnova il cooldown per fermare la ricreazione
                boolean fullyInitializedCooldown =
                        factionAfterClaim != null
                                && factionAfterClaim.center != null
                                && factionAfterClaim.centerLocked
                                && factionAfterClaim.roadsGenerated
                                && VillageClaimIntegration.getFactionIdAt(level, factionAfterClaim.center) != null
                                && com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

                // Renewing pushes the next full run 256 ticks past now, so repeated triggers keep
                // a complete faction on this short path.
                if (fullyInitializedCooldown) {
                    FACTION_COOLDOWN.put(id, now + COOLDOWN_TICKS);
                }

                return id; // esci: siamo in cooldown, fine
            }

            // Siamo fuori cooldown: prima controlla se il punto appartiene già a una claim di altra fazione
            String claimFaction = VillageClaimIntegration.getFactionIdAt(level, villageCenterPos);
            if (claimFaction != null && !claimFaction.equals(id)) {

                // se la claim appartiene ad un'altra fazione, preferisci quella fazione esistente.
                id = claimFaction; // usiamo l'id che ha la claim

            }

            // For a faction with a locked center elsewhere, this returns early even when the
            // position is already a known extra center.
            VillageFaction factionAfterClaim = factions.get(id);

            // Se la fazione ha già un centro bloccato diverso da questo punto, registra come centro aggiuntivo
            if (factionAfterClaim != null && factionAfterClaim.centerLocked
                    && factionAfterClaim.center != null
                    && !villageCenterPos.equals(factionAfterClaim.center)) {

                if (!factionAfterClaim.additionalCenters.contains(villageCenterPos)) {

                    factionAfterClaim.additionalCenters.add(villageCenterPos);
                    VillageFactionSaveData.get(level).m_77762_();

                }

                // aggiorna cooldown solo se la fazione è pienamente inizializzata
                boolean fullyInitializedAfterClaim =
                        factionAfterClaim.center != null
                                && factionAfterClaim.centerLocked
                                && factionAfterClaim.roadsGenerated
                                && VillageClaimIntegration.getFactionIdAt(level, factionAfterClaim.center) != null
                                && com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

                if (fullyInitializedAfterClaim) {
                    FACTION_COOLDOWN.put(id, now + COOLDOWN_TICKS);
                }

                return id;

            }

            // Se il centro è già claimato, collega il centro alla fazione del claim senza creare nulla
            String claimFactionAtCenter = VillageClaimIntegration.getFactionIdAt(level, villageCenterPos);
            // Any claimed position stops here. The owner gets it as primary or extra center, and
            // no Recruits team, merge, roads or slots are produced.
            if (claimFactionAtCenter != null) {

                id = claimFactionAtCenter;
                VillageFaction factionFromClaim = getOrCreate(id);

                if (factionFromClaim.center == null) {

                    factionFromClaim.center = villageCenterPos;
                    factionFromClaim.rootBed = triggerPos;
                    factionFromClaim.centerLocked = true;
                    VillageFactionSaveData.get(level).m_77762_();

                } else if (!villageCenterPos.equals(factionFromClaim.center)
                        && !factionFromClaim.additionalCenters.contains(villageCenterPos)) {

                    factionFromClaim.additionalCenters.add(villageCenterPos);
                    VillageFactionSaveData.get(level).m_77762_();

                }

                return id;

            }

            // Ricava o crea la fazione (usa l'id eventualmente aggiornato)
            VillageFaction faction = getOrCreate(id);

            // Blocca il center se non è ancora stato impostato
            if (faction.center == null) {

                // The first position seen becomes the locked primary center; the raw trigger is
                // kept as rootBed.
                faction.center = villageCenterPos;
                faction.rootBed = triggerPos;         // opzionale
                faction.centerLocked = true;

                VillageFactionSaveData.get(level).m_77762_();

            }

            // NON creare una fazione se non sei a più di X blocchi da altre fazioni
            int MIN_DISTANCE_BLOCKS = 112;
            String toRemove = null;
            String mergedInto = id;

            // Only the first faction in range in map iteration order receives the recruits, and
            // this faction is then dropped.
            for (VillageFaction other : factions.values()) {

                if (other.id.equals(id)) continue;

                if (other.center == null || faction.center == null) continue;

                double distSqr = other.center.m_123331_(faction.center);

                // Squared distances are compared, so the threshold is 112 * 112 = 12544. For
                // example, centers 100 blocks apart on one axis give 10000 and merge.
                if (distSqr < MIN_DISTANCE_BLOCKS * MIN_DISTANCE_BLOCKS) {

                    // Merge: sposta i recruits di questa fazione in quella vicina
                    other.recruits.addAll(faction.recruits);

                    // Marca per rimozione questa fazione dalla mappa
                    toRemove = id;
                    mergedInto = other.id;

                    break;

                }

            }

            // After a merge the local entry and creation markers are removed, and the caller gets
            // the surviving id.
            if (toRemove != null) {

                factions.remove(toRemove);
                CREATED_FACTIONS.remove(toRemove);
                FACTIONS_IN_CREATION.remove(toRemove);
                VillageFactionSaveData.get(level).m_77762_();

                // aggiorna COOLDOWN solo se la fazione è pienamente inizializzata
                boolean fullyInitializedMerged = faction.center != null
                        && faction.centerLocked
                        && faction.roadsGenerated
                        && VillageClaimIntegration.getFactionIdAt(level, faction.center) != null
                        && com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

                if (fullyInitializedMerged) {
                    FACTION_COOLDOWN.put(id, now + COOLDOWN_TICKS);
                }

                return mergedInto; // esci perché il villaggio è stato unito

            }

            // CREAZIONE FACTION IN RECRUITS (solo una volta, considera recruitsFactionManager autorevole)
            // Se recruitsFactionManager ha già la fazione -> NON rigenerare team/size
            boolean recruitsFactionAlreadyExists =
                    com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

            // Se non esiste nel recruitsFactionManager E non l'abbiamo ancora contrassegnata come creata -> crea
            if (!recruitsFactionAlreadyExists && !CREATED_FACTIONS.contains(id)) {

                // Marca preventivamente per evitare reentry
                CREATED_FACTIONS.add(id);
                // Both markers are set before any scoreboard or Recruits call, so a reentrant call
                // sees the faction as created. CREATED_FACTIONS loses an id only on a merge or
                // clearAll, so each id is registered at most once otherwise.
                FACTIONS_IN_CREATION.add(id);

                // Se il team non esiste nella scoreboard vanilla, crealo (vanilla team)
                if (level.m_6188_().m_83489_(id) == null) {

                    // The scoreboard team is created only when missing, with the id as its display
                    // name.
                    PlayerTeam team = level.m_6188_().m_83492_(id);
                    team.m_83353_(Component.m_237113_(id));

                }

                // Genera colore unico
                byte unitColor = generateUniqueUnitColor(level);

                // Genera chat color
                ChatFormatting teamColor = pickRandomChatColor(level);

                // Genera banner unico
                CompoundTag bannerNbt = generateUniqueRandomBanner(level, unitColor);

                // Nome leader fittizio
                String leaderName = getVillageOwnerName(id);

                // Registra fazione nel Recruits FactionManager
                com.talhanation.recruits.FactionEvents.recruitsFactionManager.addTeam(
                        id,                  // team name
                        id,                  // faction stringId
                        FAKE_OWNER,          // fake owner
                        leaderName,          // leader name fittizio
                        bannerNbt,
                        unitColor,
                        teamColor
                );

                com.talhanation.recruits.FactionEvents.recruitsFactionManager.save(level);

            }

            // Rimuove dal in creation (non più in costruzione)
            FACTIONS_IN_CREATION.remove(id);

            // Verifica se il center è ancora valido, altrimenti ricalcola
            BlockPos center = faction.center;

            // A center also listed among extra centers is left alone. Otherwise, if its block is
            // no longer a recruit block, the center is recomputed within radius 4. When none is
            // found the center stays the same, but rootBed is still overwritten with it.
            if (center != null && !faction.additionalCenters.contains(center)) {

                BlockState state = level.m_8055_(center);

                if (state.m_60734_() != ModBlocks.RECRUIT_BLOCK.get()) {

                    BlockPos corrected = computeVillageCenter(level, center);

                    if (corrected != null) {

                        faction.center = corrected;
                        faction.rootBed = corrected;
                        faction.centerLocked = true;
                        VillageFactionSaveData.get(level).m_77762_();

                    }

                }

            }

            // Genera strade e slot solo se il center è bloccato
            if (faction.center != null && faction.centerLocked) {
                // Se il triggerPos non coincide col centro ufficiale, registra come centro aggiuntivo e salva
                if (!villageCenterPos.equals(faction.center)) {

                    // A trigger resolving away from the primary center only records that position.
                    // Roads and slots come only from triggers at the primary center.
                    if (!faction.additionalCenters.contains(villageCenterPos)) {

                        faction.additionalCenters.add(villageCenterPos);
                        VillageFactionSaveData.get(level).m_77762_();

                    }

                    // Aggiorna cooldown SOLO se la faction è pienamente inizializzata
                    boolean fullyInitializedAdditional =
                            faction.center != null
                                    && faction.centerLocked
                                    && faction.roadsGenerated
                                    && VillageClaimIntegration.getFactionIdAt(level, faction.center) != null
                                    && com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

                    if (fullyInitializedAdditional) {
                        FACTION_COOLDOWN.put(id, now + COOLDOWN_TICKS);
                    }

                    return id; // esci: abbiamo registrato il centro aggiuntivo

                } else {

                    // è il centro principale
                    if (!faction.roadsGenerated) {

                        // The flag is set as soon as the road is queued, so it is not queued again
                        // while the flag stays set.
                        RoadTaskAsync.enqueueRoad(level, faction.center);
                        faction.roadsGenerated = true;
                        VillageFactionSaveData.get(level).m_77762_();

                    }

                    // Slots are generated on every full run at the primary center, not only the
                    // first.
                    VillageSlots.generateSlots(level, id, faction.center);

                }

            }

            VillageFactionSaveData.get(level).m_77762_();

            // Aggiorna cooldown SOLO se la faction è pienamente inizializzata
            boolean fullyInitializedFinal =
                    faction.center != null
                            && faction.centerLocked
                            && faction.roadsGenerated
                            && VillageClaimIntegration.getFactionIdAt(level, faction.center) != null
                            && com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

            if (fullyInitializedFinal) {
                FACTION_COOLDOWN.put(id, now + COOLDOWN_TICKS);
            }

            return id;
        }

    }

    // -----------------------------------------------------------
    // Colore chat casuale
    // -----------------------------------------------------------
    private static ChatFormatting pickRandomChatColor(ServerLevel level) {

        // Tries up to 64 random picks and keeps the first that passes the color check; WHITE is
        // the fallback.
        ChatFormatting[] values = ChatFormatting.values();

        for (int i = 0; i < 64; i++) {

            ChatFormatting cf = values[level.f_46441_.m_188503_(values.length)];

            if (cf.m_126664_()) return cf;

        }

        return ChatFormatting.WHITE;

    }

    // -----------------------------------------------------------
    // Colore unità mob
    // -----------------------------------------------------------
    private static byte generateUniqueUnitColor(ServerLevel level) {

        // Picks from 16 values. After 64 misses it returns 0 without recording it, so once all 16
        // are taken every call returns 0.
        for (int i = 0; i < 64; i++) {

            byte c = (byte) level.f_46441_.m_188503_(16);

            if (!USED_UNIT_COLORS.contains(c)) {

                USED_UNIT_COLORS.add(c);

                return c;

            }

        }

        return 0;

    }

    // -----------------------------------------------------------
    // BANNER UNICO
    // -----------------------------------------------------------
    private static CompoundTag generateUniqueRandomBanner(ServerLevel level, byte unitColor) {

        // Uniqueness is by the tag's string form. After 128 collisions a fresh banner is returned
        // unrecorded, so it may repeat.
        for (int i = 0; i < 128; i++) {

            CompoundTag nbt = generateRandomBanner(level, unitColor);
            String hash = nbt.toString();

            if (!USED_BANNER_HASHES.contains(hash)) {

                USED_BANNER_HASHES.add(hash);

                return nbt;

            }

        }

        return generateRandomBanner(level, unitColor);

    }

    private static CompoundTag generateRandomBanner(ServerLevel level, byte unitColor) {

        ItemStack banner = new ItemStack(Items.f_42660_);
        banner.m_41714_(Component.m_237113_("Village Banner"));

        CompoundTag tag = banner.m_41698_("BlockEntityTag");

        ListTag patterns = new ListTag();

        String[] patternCodes = {
                "bs","ts","cs","bo","cr","sc","mc","tl","tr","bl","br",
                "hh","vh","mr","ms","tt","bt"
        };

        // 3 plus a value in 0..2 gives 3 to 5 patterns, each with a color index in 0..15.
        int count = 3 + level.f_46441_.m_188503_(3);

        for (int i = 0; i < count; i++) {

            CompoundTag p = new CompoundTag();
            p.m_128359_("Pattern", patternCodes[level.f_46441_.m_188503_(patternCodes.length)]);
            p.m_128405_("Color", level.f_46441_.m_188503_(16));
            patterns.add(p);

        }

        tag.m_128365_("Patterns", patterns);

        return banner.m_41739_(new CompoundTag());

    }

    /**
     * Attackers and player-owned recruits are never added. The id may be replaced by the recruit's
     * current team when that team is a registered faction. Off cooldown, it may also be replaced
     * by the claim owner at spawnPos. If the entity is not loaded, the entity checks are skipped
     * and the UUID is still added.
     */
    public static void addRecruit(String id, UUID recruit, ServerLevel level, BlockPos spawnPos) {

        synchronized (FACTION_LOCK) {

            // --- STESSA LOGICA INITIAL CHECK (anti-duplicati / anti-re-add) ---
            net.minecraft.world.entity.Entity ent = level.m_8791_(recruit);

            if (ent instanceof AbstractRecruitEntity r
                    && r.getPersistentData().m_128471_("VR_Attacker")) {
                return; // attacker non va in fazioni
            }

            if (ent instanceof AbstractRecruitEntity r && isRecruitPlayerOwned(r)) {
                return; // NON aggiungiamo recruit già appartenenti a team/player
            }

            long now = level.m_46467_();
            long nextAllowed = ADD_RECRUIT_COOLDOWN.getOrDefault(id, 0L);

            VillageFaction existing = factions.get(id);

            // Se ent è un recruit, vedi se lo scoreboard lo considera già appartenere a un team (us o altro)
            if (ent instanceof AbstractRecruitEntity recruitEntity) {
                String currentTeam = level.m_6188_().m_83500_(recruitEntity.m_6302_()) != null
                        ? level.m_6188_().m_83500_(recruitEntity.m_6302_()).m_5758_()
                        : null;

                // se currentTeam esiste ed è una fazione registrata, **forzare** il flusso su quella currentTeam
                if (currentTeam != null && factions.containsKey(currentTeam)) {
                    id = currentTeam;
                }
            }

            // Ora controlliamo se la fazione (id) è già inizializzata (con center & centerLocked)
            boolean prelimInitialized = (existing != null && existing.center != null && existing.centerLocked);
            boolean onCooldown = prelimInitialized && now < nextAllowed;

            if (DEBUG) {
                System.out.println("=== [VR DEBUG] addRecruit START ===");
                System.out.println("[VR DEBUG] id=" + id + " recruit=" + recruit + " spawnPos=" + spawnPos);
                System.out.println("[VR DEBUG] prelimInitialized=" + prelimInitialized + " cooldown=" + onCooldown);
            }

            // The short path adds the recruit, group membership and goals, but never records
            // centers or creates a claim.
            if (onCooldown) {
                // COMPORTAMENTO QUANDO SIAMO GIÀ INIZIALIZZATI (evita creazioni spurie)
                VillageFaction faction = getOrCreate(id);
                faction.addRecruit(recruit);

                // calcola il nearest center tra quelli disponibili (o fallback al faction.center)
                BlockPos centerPos = getNearestCenterOfFaction(level, faction, spawnPos);
                if (centerPos == null) {
                    centerPos = (faction.center != null) ? faction.center : spawnPos;
                }

                // skip dei gruppi per attackers
                boolean isAttacker = ent instanceof AbstractRecruitEntity r
                        && r.getPersistentData().m_128471_("VR_Attacker");

                if (!isAttacker) {
                    VillageNPCGroupManager.addMember(level, id, centerPos, recruit);
                    if (ent instanceof AbstractRecruitEntity recruitEntity) {
                        VillageGoalInjector.applyVillageGoals(recruitEntity, id);
                    }
                }

                VillageFactionSaveData.get(level).m_77762_();
                return; // gestito in cooldown — fine
            }

            // --- Non siamo in cooldown: doppio controllo sicurezza (check claim & recruitsFactionManager) ---
            // Legge il team attuale del recruit
            String currentTeam = null;
            if (ent instanceof AbstractRecruitEntity recruitEntity) {
                PlayerTeam pt = level.m_6188_().m_83500_(recruitEntity.m_6302_());
                if (pt != null) currentTeam = pt.m_5758_();
            }

            // check claim-owner (se il punto è claimato da una fazione diversa dall'id proposta)
            String claimFaction = VillageClaimIntegration.getFactionIdAt(level, spawnPos);

            // Se la recruit che sta entrando ha già la fazione (currentTeam) e quella fazione è registrata -> prefer quella
            boolean recruitHasTeam = currentTeam != null && factions.containsKey(currentTeam);

            // The claim owner replaces the id only when the recruit has no registered faction
            // team.
            if (!recruitHasTeam && claimFaction != null && !claimFaction.equals(id)) {
                // preferisci la fazione che possiede il claim (solo se il recruit NON ha già un team reale)
                id = claimFaction;
            }

            // --- ora il flusso standard con id finale ---
            VillageFaction faction = getOrCreate(id);

            // trova il center più vicino (o fallback a spawnPos se non abbiamo center locked)
            BlockPos centerPos = getNearestCenterOfFaction(level, faction, spawnPos);
            // With no primary, extra or claim center, the group is anchored at spawnPos.
            if (centerPos == null) {
                centerPos = spawnPos; // fallback mentre il villaggio sta per inizializzare
            }

            // Registra eventualmente questo spawn come center aggiuntivo se differisce dal primario
            if (faction.center != null && !centerPos.equals(faction.center) && !faction.additionalCenters.contains(centerPos)) {
                faction.additionalCenters.add(centerPos);
                VillageFactionSaveData.get(level).m_77762_();
            }

            // Aggiungi recruit alla fazione
            faction.addRecruit(recruit);

            // Gruppi: dobbiamo saltare la registrazione per gli attacker
            boolean isAttacker = ent instanceof AbstractRecruitEntity r
                    && r.getPersistentData().m_128471_("VR_Attacker");

            if (!isAttacker) {
                VillageNPCGroupManager.addMember(level, id, centerPos, recruit);
                if (ent instanceof AbstractRecruitEntity recruitEntity) {
                    VillageGoalInjector.applyVillageGoals(recruitEntity, id);
                }
            }

            // Se questa è la prima aggiunta alla fazione e non esiste il claim, lo creiamo ora
            if (faction.recruits.size() == 1 && faction.center != null) {
                String claimNow = VillageClaimIntegration.getFactionIdAt(level, faction.center);
                if (claimNow == null) {
                    VillageClaimIntegration.ensureVillageClaim(level, faction);
                }
            }

            // salva mappa fazioni
            VillageFactionSaveData.get(level).m_77762_();

            // Aggiorna cooldown solo se la fazione è ora "pienamente inizializzata"
            boolean fullyInitialized =
                    faction.center != null
                            && faction.centerLocked
                            && faction.recruits.size() > 0
                            && faction.roadsGenerated
                            && VillageClaimIntegration.getFactionIdAt(level, faction.center) != null
                            && com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null;

            if (fullyInitialized) {
                ADD_RECRUIT_COOLDOWN.put(id, now + ADD_RECRUIT_COOLDOWN_TICKS);
            }

            if (DEBUG) {
                System.out.println("[VR DEBUG] addRecruit END id=" + id + " fullyInitialized=" + fullyInitialized);
            }

        }

    }

    public static void removeRecruit(String id, UUID recruit, ServerLevel level) {

        synchronized (FACTION_LOCK) {

            VillageFaction faction = factions.get(id);

            if (faction != null) {

                faction.removeRecruit(recruit);
                VillageFactionSaveData.get(level).m_77762_();
                System.out.println("[VR DEBUG] Recruit rimosso da " + id + ": " + recruit);

            }

        }

    }

    /**
     * Ritorna il center più vicino alla posizione passata
     */
    public static BlockPos getNearestCenterOfFaction(ServerLevel level, VillageFaction faction, BlockPos from) {
        // Checks the primary center, then extra centers. Claim centers count only when the faction
        // has neither. Returns null for a null faction or when nothing is found.
        if (faction == null) return null;
        BlockPos best = faction.center;
        double bestDist = (best != null) ? best.m_123331_(from) : Double.MAX_VALUE;
        for (BlockPos c : faction.additionalCenters) {
            double d = c.m_123331_(from);
            if (d < bestDist) { bestDist = d; best = c; }
        }
        // Fallback sui centri dei claim se la fazione non ha centri salvati
        if (best == null && level != null) {
            List<BlockPos> claimCenters = VillageClaimIntegration.getCentersForFaction(level, faction.id);
            for (BlockPos c : claimCenters) {
                double d = c.m_123331_(from);
                if (d < bestDist) { bestDist = d; best = c; }
            }
        }
        return best;
    }

    /**
     * Sincronizza i centers memorizzati in faction con quelli presenti nei claim,
     * aggiungendo quelli mancanti.
     */
    public static void syncCentersFromClaims(ServerLevel level, VillageFaction faction) {
        // Only adds centers and never removes them; an empty claim list changes nothing. The first
        // claim center can become primary, and centerLocked is left as it was.
        if (faction == null) return;
        List<BlockPos> centers = VillageClaimIntegration.getCentersForFaction(level, faction.id);
        if (centers.isEmpty()) return;
        boolean dirty = false;
        // se faction.center null, impostalo al primo claim trovato
        if (faction.center == null) {
            faction.center = centers.get(0);
            dirty = true;
        }
        // assicurati che tutti i claim center siano registrati
        for (BlockPos c : centers) {
            if (!c.equals(faction.center) && !faction.additionalCenters.contains(c)) {
                faction.additionalCenters.add(c);
                dirty = true;
            }
        }
        if (dirty) VillageFactionSaveData.get(level).m_77762_();
    }

    /**
     * A new list with the primary center first.
     */
    public static List<BlockPos> getAllCentersOfFaction(VillageFaction faction) {
        List<BlockPos> centers = new ArrayList<>();
        if (faction == null) return centers;
        if (faction.center != null) centers.add(faction.center);
        if (faction.additionalCenters != null && !faction.additionalCenters.isEmpty()) {
            centers.addAll(faction.additionalCenters);
        }
        return centers;
    }

    /**
     * Rimuove fazioni che risultano completamente vuote.
     */
    public static void cleanupEmptyFactions(ServerLevel level) {

        // Emptiness is decided by isCompletelyEmpty. Only the map entry is removed, and save data
        // is marked dirty once even when nothing was removed.
        synchronized (FACTION_LOCK) {

            Iterator<Map.Entry<String, VillageFaction>> it = factions.entrySet().iterator();

            while (it.hasNext()) {

                Map.Entry<String, VillageFaction> entry = it.next();

                VillageFaction f = entry.getValue();

                // Usa il controllo centralizzato anche in cleanup
                boolean isEmpty = f.isCompletelyEmpty(level);

                if (isEmpty) {

                    int extraCenters = (f.additionalCenters != null) ? f.additionalCenters.size() : 0;
                    int recruitsCount = f.recruits.size();
                    boolean hasClaim = VillageClaimIntegration.hasClaim(level, f.id);
                    boolean hasRecruitsFaction = com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(f.id) != null;

                    // Log sintetico
                    System.out.println("[VR CLEANUP] Rimozione fazione " + f.id + " perché: "
                            + "center=" + f.center + ", extraCenters=" + extraCenters
                            + ", recruits=" + recruitsCount + ", hasClaim=" + hasClaim
                            + ", hasRecruitsFaction=" + hasRecruitsFaction
                    );

                    it.remove();
                }

            }

            // salva unica volta
            VillageFactionSaveData.get(level).m_77762_();

        }

    }

    /**
     * Considers only "village_" factions with a claim center and a live group member. Distance
     * runs from origin to that faction's closest claim center.
     */
    public static VillageFaction getNearestValidAttackerFaction(ServerLevel level, BlockPos origin) {
        VillageFaction best = null;
        double bestDist = Double.MAX_VALUE;
        for (VillageFaction vf : getAllFactions()) {
            if (!vf.id.startsWith("village_")) continue;
            List<BlockPos> centers = VillageClaimIntegration.getCentersForFaction(level, vf.id);
            if (centers.isEmpty()) continue;
            BlockPos nearest = centers.stream().min((a,b)->Double.compare(a.m_123331_(origin), b.m_123331_(origin))).orElse(null);
            if (nearest == null) continue;
            // Exclude empty factions (0 recruits)
            if (!hasAliveRecruits(level, vf.id)) continue;
            double dist = nearest.m_123331_(origin);
            if (dist < bestDist) { bestDist = dist; best = vf; }
        }
        return best;
    }
    // Controlla recruits vivi della fazione
    public static boolean hasAliveRecruits(ServerLevel level, String factionId) {
        // Itera i gruppi NPC collegati alla fazione e verifica se esiste almeno un membro vivo
        Map<String, VillageNPCGroupManager.NPCGroup> groups =
                VillageNPCGroupManager.getAllGroups(level);
        for (VillageNPCGroupManager.NPCGroup g : groups.values()) {
            // A group belongs to the faction when its id starts with the faction id.
            if (!g.groupID.startsWith(factionId)) continue;
            for (UUID id : g.members) {
                net.minecraft.world.entity.Entity e = level.m_8791_(id);
                // Only entities found by the lookup count, so a member that is not found counts as
                // not alive.
                if (e instanceof LivingEntity le && !le.m_21224_()) return true;
            }
        }
        return false;
    }
}
