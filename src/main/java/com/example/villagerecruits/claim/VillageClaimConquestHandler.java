package com.example.villagerecruits.claim;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.SiegeEvent;
import com.talhanation.recruits.world.RecruitsClaim;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Start and Success are linked only through OLD_OWNERS, keyed by the claim's centre chunk; only
 * onClaimConquered removes entries, on every exit path.
 */
@Mod.EventBusSubscriber(
        modid = "village_recruits",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class VillageClaimConquestHandler {

    // Mappa: posizione chunk del claim -> owner prima dell'invasione
    private static final Map<ChunkPos, String> OLD_OWNERS = new HashMap<>();

    /**
     * 1) Siege STARTS
     *  ‑ prendi l'owner corrente
     *  ‑ salvalo nella mappa OLD_OWNERS per il centro del chunk.
     */
    @SubscribeEvent
    public static void onSiegeStart(SiegeEvent.Start event) {
        RecruitsClaim claim = event.getClaim();
        if (claim == null) return;

        ChunkPos center = claim.getCenter();
        if (center == null) return;

        String oldOwner = claim.getOwnerFactionStringID(); // può essere null
        // Unowned claims record nothing, so a later Success on this centre finds no old owner and
        // exits.
        if (oldOwner == null) return;

        // A second Start on the same centre overwrites the earlier owner.
        OLD_OWNERS.put(center, oldOwner);

        if (VillageFactionManager.DEBUG)
            System.out.println("[VR DEBUG] Siege START → salvo oldOwner=" + oldOwner + " per center=" + center);
    }

    /**
     * 2) Siege ENDS: la Recruits mod ha cambiato owner.
     *  ‑ prendi old owner salvato
     *  ‑ prendi new owner post‑evento
     *  ‑ se old == new → reset e ritorna
     *  ‑ altrimenti trasferisci i centri ecc.
     */
    @SubscribeEvent
    public static void onClaimConquered(SiegeEvent.Success event) {
        RecruitsClaim claim = event.getClaim();
        ServerLevel level = event.getLevel();
        if (claim == null || level == null) return;

        ChunkPos center = claim.getCenter();
        if (center == null) return;

        // Matched by ChunkPos equality, so Start and Success must report the same centre.
        String oldOwner = OLD_OWNERS.get(center); // salvato in Start
        String newOwner = claim.getOwnerFactionStringID();
        if (oldOwner == null || newOwner == null) {
            // stato imprevisto: azzera e esci
            OLD_OWNERS.remove(center);
            return;
        }

        if (VillageFactionManager.DEBUG)
            System.out.println("[VR DEBUG] CONQUISTA EVENTO: " + oldOwner + " → " + newOwner + " su center " + center);

        // --- se old == new → reset
        if (oldOwner.equals(newOwner)) {
            OLD_OWNERS.remove(center);
            return;
        }

        // --- da qui in poi: effettivo trasferimento tra fazioni
        VillageFaction defeated = VillageFactionManager.getFaction(oldOwner);
        // Checked before getOrCreate, so an unknown defeated owner never creates a winner faction.
        if (defeated == null) {
            OLD_OWNERS.remove(center);
            return;
        }

        VillageFaction winner = VillageFactionManager.getOrCreate(newOwner);

        // -------------- TRASFERIMENTO CENTRI --------------
        BlockPos savedCapital = winner.center;
        BlockPos realCapital;

        // With no winner centre, the capital becomes the defeated main centre if it lies in the
        // claim chunk, else the first such additional centre, else null.
        if (savedCapital == null) {
            // fallback: il centro conquistato diventa la capitale
            realCapital = savedCapital = defeated.center != null && new ChunkPos(defeated.center).equals(center) ? defeated.center
                    : defeated.additionalCenters.stream().filter(c -> new ChunkPos(c).equals(center)).findFirst().orElse(null);
        } else {
            // savedCapital keeps the stored value; realCapital is used only for the comparison
            // below.
            realCapital = VillageFactionManager.computeVillageCenter(level, savedCapital);
        }

        // Computed before any centre moves, while defeated.center is still set.
        boolean defeatedCenterIsWinnerCapital =
                (realCapital != null && defeated.center != null &&
                        realCapital.equals(defeated.center));

        if (VillageFactionManager.DEBUG) {
            System.out.println("[VR DEBUG] Winner BEFORE → id=" + winner.id +
                    " center=" + winner.center +
                    " rootBed=" + winner.rootBed +
                    " additionalCenters=" + winner.additionalCenters.size() +
                    " recruits=" + winner.recruits.size());
            System.out.println("[VR DEBUG] Defeated → id=" + defeated.id +
                    " center=" + defeated.center +
                    " rootBed=" + defeated.rootBed +
                    " additionalCenters=" + defeated.additionalCenters.size() +
                    " recruits=" + defeated.recruits.size());
        }

        // Aggiungi ai centri aggiuntivi del vincitore il centro nemico conquistato (quello nel chunk centrale del claim)
        if (defeated.center != null && new ChunkPos(defeated.center).equals(center) && !winner.additionalCenters.contains(defeated.center))
            winner.additionalCenters.add(defeated.center);

        // Only centres inside the claim's centre chunk move; the contains checks keep the winner's
        // list free of duplicates.
        for (BlockPos c : defeated.additionalCenters) {
            if (new ChunkPos(c).equals(center) && !winner.additionalCenters.contains(c))
                winner.additionalCenters.add(c);
        }

        // TRASFERISCI RECRUITS UUID dal difensore al vincitore
        if (!defeated.recruits.isEmpty()) {
            // All recruits move regardless of which centre they belong to, and the defeated list
            // is emptied.
            winner.recruits.addAll(defeated.recruits);
            defeated.recruits.clear();
        }

        //  eredita la generazione delle strade
        winner.roadsGenerated |= defeated.roadsGenerated;

        // Se il centro sconfitto coincide con la capitale del vincitore (o il vincitore non ha centro), la capitale salvata resta il centro
        if (defeatedCenterIsWinnerCapital || winner.center == null) {
            // For a winner without a centre, this promotes the centre just added and takes it back
            // out of additionalCenters; a null savedCapital leaves center null.
            winner.center = savedCapital;
            winner.additionalCenters.remove(savedCapital);
        }

        // -------------- CENTRO CONQUISTATO --------------
        // Calcola posizione centro conquistato
        BlockPos conqueredCenter = new BlockPos(center.f_45578_ * 16 + 8, 64, center.f_45579_ * 16 + 8);

        // Rimuovi il centro conquistato dal difensore (quello nel chunk centrale del claim)
        if (defeated.center != null && new ChunkPos(defeated.center).equals(center))
            defeated.center = null;

        // Matches by chunk, not position. conqueredCenter above is the chunk middle at fixed y 64:
        // chunk (-2, 5) gives (-24, 64, 88), not a stored centre.
        defeated.additionalCenters.removeIf(pos -> new ChunkPos(pos).equals(center));

        // Trasferisci gruppi NPC
        VillageNPCGroupManager.transferCenterGroup(level, oldOwner, newOwner, conqueredCenter);

        //  Rimuovi le fazioni rimaste vuote
        VillageFactionManager.cleanupEmptyFactions(level);

        //  Sincronizza tutti i claim visivi
        ClaimEvents.recruitsClaimManager.broadcastClaimsToAll(level);

        System.out.println("[VillageRecruits] Il villaggio " + oldOwner + " ha perso un centro a favore di " +
                newOwner + " → trasferiti centri e recruits, fazione rimossa solo se vuota.");

        //  notifica la conquista
        if (newOwner.startsWith("village_")) {
            // Only owner ids starting with "village_" notify AttackGroupManager.
            AttackGroupManager.onConquest(level, newOwner);
        }

        // Pulisce la memoria temporanea
        OLD_OWNERS.remove(center);
    }
}
