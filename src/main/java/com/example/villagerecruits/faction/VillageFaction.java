/*
 * Holds the mutable state of one village faction: its string id, recruit UUIDs, worker count,
 * economy points, centre positions and army and other UUID links. All fields are public and
 * unsynchronised, so callers may change them directly as well as through the helpers.
 * isCompletelyEmpty combines the local fields with the claim integration and the Recruits faction
 * manager to decide whether anything of the faction is left.
 */
package com.example.villagerecruits.faction;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.talhanation.recruits.FactionEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class VillageFaction {

    public final String id;
    /**
     * Being a HashSet, adding the same recruit twice keeps one entry, and removing an absent UUID
     * changes nothing.
     */
    public final Set<UUID> recruits = new HashSet<>();
    public int workers = 0;

    /**
     * The starting values -1 and 0 are set here and never changed by any method of this class.
     */
    public int buildOffset = -1;
    public boolean roadsGenerated = false;
    public int autoFixOffset = -1;
    public long lastAutoFix = 0;

    public int economyPoints = 0;
    public int economyOffset = -1;

    /**
     * Public and non-final, so it can be replaced, including with null, which isCompletelyEmpty
     * allows for.
     */
    public List<BlockPos> additionalCenters = new ArrayList<>();

    public boolean centerLocked = false;
    public BlockPos rootBed = null;
    public BlockPos center = null;

    /* ============================================================
       ARMY — riferimento all’army centrale
       ============================================================ */
    public UUID armyGroupUUID = null;
    public UUID fakePlayerUUID = null;

    public VillageFaction(String id) {
        this.id = id;
    }

    /* ===== RECRUITS ===== */
    public void addRecruit(UUID uuid) {
        recruits.add(uuid);
    }

    public void removeRecruit(UUID uuid) {
        recruits.remove(uuid);
    }

    public boolean hasRecruits() {
        return !recruits.isEmpty();
    }

    /**
     * Gives the same result as !hasRecruits() and looks only at recruits, unlike
     * isCompletelyEmpty.
     */
    public boolean isEmpty() {
        return recruits.isEmpty();
    }

    /* ===== ECONOMY ===== */
    public void addPoints(int amount) {
        economyPoints += amount;
    }

    /**
     * Spends only when the balance covers the amount, so a successful positive spend leaves zero
     * or more. A negative amount always passes and raises the balance: with 10 points,
     * spendPoints(-5) leaves 15.
     */
    public boolean spendPoints(int amount) {
        if (economyPoints < amount) return false;
        economyPoints -= amount;
        return true;
    }

    public int getPoints() {
        return economyPoints;
    }

    /* ===== WORKERS ===== */
    public void setWorkers(int count) {
        this.workers = count;
    }

    public int getWorkers() {
        return workers;
    }

    /* ============================================================
       ARMY UTILITIES
       ============================================================ */
    public boolean hasArmy() {
        return armyGroupUUID != null;
    }

    @Override
    public String toString() {
        // Prints the recruit count rather than the UUIDs, and leaves out additionalCenters and the
        // offset fields.
        return "VillageFaction{" +
                "id='" + id + '\'' +
                ", recruits=" + recruits.size() +
                ", workers=" + workers +
                ", economyPoints=" + economyPoints +
                ", center=" + center +
                ", centerLocked=" + centerLocked +
                ", rootBed=" + rootBed +
                ", armyGroupUUID=" + armyGroupUUID +
                ", fakePlayerUUID=" + fakePlayerUUID +
                '}';
    }

    /* ============================================================
       VERIFICA COMPLETA FACTION VUOTA
       ============================================================ */
    public boolean isCompletelyEmpty(ServerLevel level) {

        // centro principale esistente
        if (center != null) return false;

        // centri aggiuntivi sopravvissuti
        if (additionalCenters != null && !additionalCenters.isEmpty()) return false;

        // almeno un Recruit assegnato
        if (!recruits.isEmpty()) return false;

        // claim esistente
        if (VillageClaimIntegration.hasClaim(level, this.id)) return false;

        // Recruits faction esistente
        if (FactionEvents.recruitsFactionManager.getFactionByStringID(this.id) != null) return false;

        // Reached only when all five checks find nothing. Workers and economyPoints are not
        // consulted, so a faction that still holds points can count as completely empty.
        return true;
    }
}
