/*
 * Holds a list of pending faction expansions, each with a target position, a ready time and a set
 * of settler UUIDs, and persists the list as saved data. The instance always lives in the
 * overworld's storage, so every dimension reads and writes the same list. load and m_7176_ turn
 * each Pending into a compound with Faction, X/Y/Z, Ready and Settlers keys and back again. add
 * appends an entry and flags the data for saving, and hasPendingFor scans the list for a faction.
 */
package com.example.villagerecruits.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class VillageExpansionData extends SavedData {

    private static final String DATA_NAME = "villagerecruits_expansions";

    /**
     * One queued expansion. Only lastNotifyTick is mutable. It is neither written nor read by the
     * save code, so it restarts at 0 after a reload.
     */
    public static class Pending {
        public final String factionID;
        public final BlockPos target;
        public final long readyTime;
        public final Set<UUID> settlers;
        public long lastNotifyTick = 0;

        public Pending(String factionID, BlockPos target, long readyTime) {
            this(factionID, target, readyTime, new HashSet<>());
        }

        public Pending(String factionID, BlockPos target, long readyTime, Set<UUID> settlers) {
            this.factionID = factionID;
            this.target = target;
            this.readyTime = readyTime;
            // A null settler set becomes an empty one, so the save loop can iterate it without a
            // check. A non-null set is stored as given, not copied.
            this.settlers = settlers != null ? settlers : new HashSet<>();
        }
    }

    /**
     * Entries keep insertion order. Several entries for the same faction or target are allowed,
     * and nothing in this class removes them.
     */
    public final List<Pending> pending = new ArrayList<>();

    // Stored on the overworld so all dimensions share one instance
    public static VillageExpansionData get(ServerLevel level) {
        return level.m_7654_().m_129783_()
                .m_8895_().m_164861_(VillageExpansionData::load, VillageExpansionData::new, DATA_NAME);
    }

    public static VillageExpansionData load(CompoundTag tag) {
        VillageExpansionData data = new VillageExpansionData();
        ListTag list = tag.m_128437_("Pending", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            Set<UUID> settlers = new HashSet<>();
            ListTag sl = e.m_128437_("Settlers", 11); // TAG_INT_ARRAY = 11
            for (int j = 0; j < sl.size(); j++) {
                settlers.add(NbtUtils.m_129233_(sl.get(j)));
            }
            // Missing keys read as their defaults. A malformed entry therefore loads as an empty
            // faction, position 0,0,0 and ready time 0 instead of failing.
            Pending p = new Pending(
                    e.m_128461_("Faction"),
                    new BlockPos(e.m_128451_("X"), e.m_128451_("Y"), e.m_128451_("Z")),
                    e.m_128454_("Ready"),
                    settlers
            );
            data.pending.add(p);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Pending p : pending) {
            CompoundTag e = new CompoundTag();
            e.m_128359_("Faction", p.factionID);
            e.m_128405_("X", p.target.m_123341_());
            e.m_128405_("Y", p.target.m_123342_());
            e.m_128405_("Z", p.target.m_123343_());
            e.m_128356_("Ready", p.readyTime);
            ListTag sl = new ListTag();
            for (UUID id : p.settlers) {
                sl.add(NbtUtils.m_129226_(id));
            }
            e.m_128365_("Settlers", sl);
            list.add(e);
        }
        tag.m_128365_("Pending", list);
        return tag;
    }

    /**
     * Queues an expansion that has no settlers yet.
     */
    public void add(String factionID, BlockPos target, long readyTime) {
        add(factionID, target, readyTime, new HashSet<>());
    }

    public void add(String factionID, BlockPos target, long readyTime, Set<UUID> settlers) {
        pending.add(new Pending(factionID, target, readyTime, settlers));
        m_77762_();
    }

    /**
     * Returns true as soon as any entry has this faction, whether or not its ready time has
     * passed.
     */
    public boolean hasPendingFor(String factionID) {
        for (Pending p : pending) if (p.factionID.equals(factionID)) return true;
        return false;
    }
}
