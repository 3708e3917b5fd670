/*
 * Keeps a map from village center positions to faction ID strings for one level and stores it with
 * that level's saved data. get loads the instance from the level's storage, or builds an empty
 * one, under a fixed name. load rebuilds the map from a list of x/y/z/faction entries, and m_7176_
 * writes the same shape back. setOwner flags the data after each put; code that edits the public
 * map directly has to call m_77762_ itself.
 */
package com.example.villagerecruits.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class VillageCenterOwnershipData extends SavedData {
    public final Map<BlockPos, String> centerOwners = new HashMap<>();
    private static final String DATA_NAME = "village_center_ownership";

    /**
     * Each dimension gets its own instance, because the lookup goes through this level's storage
     * rather than a shared one.
     */
    public static VillageCenterOwnershipData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                VillageCenterOwnershipData::load,
                VillageCenterOwnershipData::new,
                DATA_NAME
        );
    }

    public static VillageCenterOwnershipData load(CompoundTag tag) {
        VillageCenterOwnershipData data = new VillageCenterOwnershipData();
        // A tag without this key gives an empty list, so a fresh tag loads as an empty map. If a
        // position appears twice, the later faction overwrites the earlier one.
        ListTag list = tag.m_128437_("Centers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            BlockPos pos = new BlockPos(
                    entry.m_128451_("x"),
                    entry.m_128451_("y"),
                    entry.m_128451_("z")
            );
            String faction = entry.m_128461_("faction");
            data.centerOwners.put(pos, faction);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, String> e : centerOwners.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("x", e.getKey().m_123341_());
            entry.m_128405_("y", e.getKey().m_123342_());
            entry.m_128405_("z", e.getKey().m_123343_());
            entry.m_128359_("faction", e.getValue());
            list.add(entry);
        }
        tag.m_128365_("Centers", list);
        return tag;
    }

    public void setOwner(BlockPos center, String factionID) {
        centerOwners.put(center, factionID);
        m_77762_();
    }

    /**
     * Returns null for a position that was never recorded.
     */
    public String getOwner(BlockPos center) {
        return centerOwners.get(center);
    }

    public boolean hasCenter(BlockPos center) {
        return centerOwners.containsKey(center);
    }

    public Map<BlockPos, String> getAll() {
        return centerOwners;
    }
}
