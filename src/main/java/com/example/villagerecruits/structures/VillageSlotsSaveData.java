/*
 * Persists faction village slots by copying the static VillageSlots store into a tag on save and
 * back into it on load. Each faction becomes a compound holding its ID and a list of slot
 * compounds with coordinates and a used flag. The instance holds no fields of its own. get
 * registers load and the no-argument constructor with the level's data storage under DATA_NAME, so
 * loading a tag refills VillageSlots as a side effect.
 */
package com.example.villagerecruits.structures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class VillageSlotsSaveData extends SavedData {
    /**
     * Key under which the level's data storage files this data.
     */
    public static final String DATA_NAME = "village_slots";

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag factionsList = new ListTag();

        for (Map.Entry<String, List<VillageSlots.SlotData>> entry : VillageSlots.getAll().entrySet()) {
            String factionID = entry.getKey();
            List<VillageSlots.SlotData> slots = entry.getValue();

            CompoundTag factionTag = new CompoundTag();
            factionTag.m_128359_("FactionID", factionID);

            ListTag slotList = new ListTag();
            for (VillageSlots.SlotData slot : slots) {
                CompoundTag s = new CompoundTag();
                s.m_128405_("x", slot.pos.m_123341_());
                s.m_128405_("y", slot.pos.m_123342_());
                s.m_128405_("z", slot.pos.m_123343_());
                s.m_128379_("Used", slot.used);
                slotList.add(s);
            }

            factionTag.m_128365_("Slots", slotList);
            factionsList.add(factionTag);
        }

        tag.m_128365_("Factions", factionsList);
        return tag;
    }

    public static VillageSlotsSaveData load(CompoundTag tag) {
        VillageSlotsSaveData data = new VillageSlotsSaveData();

        ListTag factionsList = tag.m_128437_("Factions", 10); // 10 = CompoundTag
        for (int i = 0; i < factionsList.size(); i++) {
            CompoundTag factionTag = factionsList.m_128728_(i);
            String factionID = factionTag.m_128461_("FactionID");

            ListTag slotList = factionTag.m_128437_("Slots", 10);
            List<VillageSlots.SlotData> slots = new ArrayList<>();
            for (int j = 0; j < slotList.size(); j++) {
                CompoundTag s = slotList.m_128728_(j);
                BlockPos pos = new BlockPos(
                        s.m_128451_("x"),
                        s.m_128451_("y"),
                        s.m_128451_("z")
                );
                VillageSlots.SlotData sd = new VillageSlots.SlotData(pos);
                // The saved flag is applied after construction, replacing whatever the SlotData
                // constructor starts with.
                sd.used = s.m_128471_("Used");
                slots.add(sd);
            }

            // Each faction's rebuilt list goes to VillageSlots here; the returned object carries
            // none of it.
            VillageSlots.loadSlots(factionID, slots);
        }

        return data;
    }

    public static VillageSlotsSaveData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                VillageSlotsSaveData::load,
                VillageSlotsSaveData::new,
                DATA_NAME
        );
    }
}
