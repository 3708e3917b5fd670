/*
 * Keeps in memory, per faction id, an ordered list of building slots, each with a used flag, plus
 * a round-robin cursor into that list. The incremental generator adds slots one at a time through
 * addSlotIfNew. getFreeSlot hands them out and markUsed flags them. getSlots, getAll and loadSlots
 * read or replace the lists wholesale, and transferSlotsNearCenter moves slots between factions.
 */
package com.example.villagerecruits.structures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class VillageSlots {

    /**
     * Candidates sit at MIN_DISTANCE and then every SLOT_DISTANCE, up to ROAD_LENGTH along a road.
     * That gives 14 and 29, since 44 is past 40, each shifted SIDE_OFFSET to both sides.
     */
    public static int MIN_DISTANCE = 14;

    public static int SLOT_DISTANCE = 15;
    public static int SIDE_OFFSET = 10;
    public static int ROAD_LENGTH = 40;

    public static class SlotData {
        public final BlockPos pos;
        public boolean used;

        public SlotData(BlockPos pos) {
            this.pos = pos;
            this.used = false;
        }
    }

    private static final Map<String, List<SlotData>> SLOTS = new HashMap<>();
    /**
     * Where the next getFreeSlot scan starts. After slots are moved away it can exceed the list
     * size, which the modulo in getFreeSlot absorbs.
     */
    private static final Map<String, Integer> NEXT_INDEX = new HashMap<>();

    // =========================
    // GENERAZIONE SLOT
    // =========================
    public static void generateSlots(ServerLevel level, String factionID, BlockPos center) {

        // Creates the list and cursor only if absent, so calling again keeps existing slots, flags
        // and cursor.
        SLOTS.computeIfAbsent(factionID, k -> new ArrayList<>());
        NEXT_INDEX.putIfAbsent(factionID, 0);

        VillageSlotQueue.enqueue(level, factionID, center);
    }

    // =========================
    // INCREMENTALE
    // =========================
    public static void addSlotIfNew(ServerLevel level, String factionID, BlockPos pos) {

        List<SlotData> list = SLOTS.computeIfAbsent(factionID, k -> new ArrayList<>());

        // 🔥 controllo se il blocco principale contiene un fluido
        if (!level.m_8055_(pos).m_60819_().m_76178_()) {
            return;
        }

        // evita duplicati esatti
        for (SlotData s : list) {
            if (s.pos.equals(pos)) return;
        }

        // evita slot troppo vicini (anti clustering)
        for (SlotData s : list) {
            // The radius is SLOT_DISTANCE * 0.8 = 12.0. A candidate that lands too near an
            // existing slot is dropped, not moved.
            if (s.pos.m_123314_(pos, SLOT_DISTANCE * 0.8)) {
                return;
            }
        }

        // New slots start unused and go to the end, so the list follows generation order.
        list.add(new SlotData(pos));

        VillageSlotsSaveData.get(level).m_77762_();
    }

    // =========================
    // USO SLOT
    // =========================
    public static BlockPos getFreeSlot(String factionID) {

        List<SlotData> list = SLOTS.get(factionID);
        if (list == null || list.isEmpty()) return null;

        // Scans once around the list starting at the cursor. With 4 slots, cursor 3, slot 3 used
        // and slot 0 free, the computed idx is 0; slot 0 is returned and the cursor becomes 1. If
        // every slot is used, it returns null and leaves the cursor unchanged.
        int startIndex = NEXT_INDEX.getOrDefault(factionID, 0);
        int size = list.size();

        for (int i = 0; i < size; i++) {

            int idx = (startIndex + i) % size;

            SlotData slot = list.get(idx);

            if (!slot.used) {
                NEXT_INDEX.put(factionID, (idx + 1) % size);
                return slot.pos;
            }
        }

        return null;
    }

    /**
     * Matches by position equality and flags only the first match. An unknown faction or position
     * is ignored.
     */
    public static void markUsed(String factionID, BlockPos pos) {
        List<SlotData> list = SLOTS.get(factionID);
        if (list == null) return;

        for (SlotData slot : list) {
            if (slot.pos.equals(pos)) {
                slot.used = true;
                return;
            }
        }
    }

    // =========================
    // SAVE / LOAD
    // =========================
    public static List<SlotData> getSlots(String factionID) {
        return SLOTS.get(factionID);
    }

    /**
     * Installs the given list itself as the faction's list and restarts its cursor at 0.
     */
    public static void loadSlots(String factionID, List<SlotData> list) {
        SLOTS.put(factionID, list);
        NEXT_INDEX.put(factionID, 0);
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes act on SLOTS directly.
     */
    public static Map<String, List<SlotData>> getAll() {
        return SLOTS;
    }

    public static void reset() {
        SLOTS.clear();
        NEXT_INDEX.clear();
    }

    /**
     * Moves, not copies, the SlotData objects whose positions pass m_123314_ against center and
     * radius, so their used flags go with them. The cursors of both factions are left as they
     * were.
     */
    public static void transferSlotsNearCenter(ServerLevel level, String oldFaction, String newFaction, BlockPos center, int radius) {

        List<SlotData> oldList = SLOTS.get(oldFaction);
        if (oldList == null) return;

        List<SlotData> newList = SLOTS.computeIfAbsent(newFaction, k -> new ArrayList<>());

        List<SlotData> toTransfer = new ArrayList<>();

        for (SlotData slot : oldList) {
            if (slot.pos.m_123314_(center, radius)) {
                toTransfer.add(slot);
            }
        }

        // rimuovi dal vecchio
        oldList.removeAll(toTransfer);

        // aggiungi al nuovo
        newList.addAll(toTransfer);

        VillageSlotsSaveData.get(level).m_77762_();

        System.out.println("[VR DEBUG] Trasferiti " + toTransfer.size() +
                " slot da " + oldFaction + " → " + newFaction +
                " vicino a " + center);
    }

}
