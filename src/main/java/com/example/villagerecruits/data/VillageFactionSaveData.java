package com.example.villagerecruits.data;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saves generatedChunks plus every faction held by VillageFactionManager; the factions live in the
 * manager, not in this object.
 */
public class VillageFactionSaveData extends SavedData {
    private static final String DATA_NAME = "villagerecruits_factions";
    /**
     * Chunk keys are kept as strings in a set, so the same key is never stored twice.
     */
    public final Set<String> generatedChunks = new HashSet<>();

    public static VillageFactionSaveData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageFactionSaveData::load, VillageFactionSaveData::new, DATA_NAME);
    }

    public static VillageFactionSaveData load(CompoundTag tag) {
        VillageFactionSaveData data = new VillageFactionSaveData();

        ListTag chunkList = tag.m_128437_("GeneratedChunks", 8); // TAG_STRING
        for (int i = 0; i < chunkList.size(); i++) {
            data.generatedChunks.add(chunkList.m_128778_(i));
        }

        ListTag list = tag.m_128437_("Factions", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag fTag = list.m_128728_(i);
            String id = fTag.m_128461_("ID");

            // Loading writes into the manager through getOrCreate, so it merges with factions
            // already present. Recruits and additional centers are added to, not replaced.
            VillageFaction faction = VillageFactionManager.getOrCreate(id);

            // CenterX alone decides whether the whole center is read; if it is absent, any
            // existing center is kept.
            if (fTag.m_128441_("CenterX")) {
                faction.center = new BlockPos(
                        fTag.m_128451_("CenterX"),
                        fTag.m_128451_("CenterY"),
                        fTag.m_128451_("CenterZ")
                );
            }

            if (fTag.m_128441_("RootBedX")) {
                faction.rootBed = new BlockPos(
                        fTag.m_128451_("RootBedX"),
                        fTag.m_128451_("RootBedY"),
                        fTag.m_128451_("RootBedZ")
                );
            }
            // Read without a presence check, unlike center, rootBed and RoadsGenerated.
            faction.economyPoints = fTag.m_128451_("Economy");
            faction.centerLocked = fTag.m_128471_("CenterLocked");
            faction.workers = fTag.m_128451_("Workers");

            // Read only when present, so tags without the key keep the faction's current value.
            if (fTag.m_128441_("RoadsGenerated")) {
                faction.roadsGenerated = fTag.m_128471_("RoadsGenerated");
            }

            if (fTag.m_128441_("ArmyUUID")) faction.armyGroupUUID = fTag.m_128342_("ArmyUUID");
            if (fTag.m_128441_("FakePlayerUUID")) faction.fakePlayerUUID = fTag.m_128342_("FakePlayerUUID");

            ListTag recruitsList = fTag.m_128437_("Recruits", 8); // TAG_STRING
            for (int r = 0; r < recruitsList.size(); r++) {
                // UUID.fromString throws on a malformed string, which aborts the rest of the load.
                faction.recruits.add(UUID.fromString(recruitsList.m_128778_(r)));
            }

            if (fTag.m_128441_("AdditionalCenters")) {
                ListTag centersList = fTag.m_128437_("AdditionalCenters", 10); // TAG_COMPOUND
                for (int c = 0; c < centersList.size(); c++) {
                    CompoundTag ct = centersList.m_128728_(c);
                    BlockPos pos = new BlockPos(ct.m_128451_("X"), ct.m_128451_("Y"), ct.m_128451_("Z"));
                    faction.additionalCenters.add(pos);
                }
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag chunkList = new ListTag();
        for (String s : generatedChunks) {
            chunkList.add(StringTag.m_129297_(s));
        }
        tag.m_128365_("GeneratedChunks", chunkList);

        ListTag list = new ListTag();
        // Factions are written in the manager map's iteration order; load does not depend on that
        // order.
        for (Map.Entry<String, VillageFaction> entry : VillageFactionManager.getFactions().entrySet()) {
            VillageFaction f = entry.getValue();
            CompoundTag fTag = new CompoundTag();
            fTag.m_128359_("ID", f.id);
            if (f.center != null) {
                fTag.m_128405_("CenterX", f.center.m_123341_());
                fTag.m_128405_("CenterY", f.center.m_123342_());
                fTag.m_128405_("CenterZ", f.center.m_123343_());
            }
            if (f.rootBed != null) {
                fTag.m_128405_("RootBedX", f.rootBed.m_123341_());
                fTag.m_128405_("RootBedY", f.rootBed.m_123342_());
                fTag.m_128405_("RootBedZ", f.rootBed.m_123343_());
            }
            fTag.m_128405_("Economy", f.economyPoints);
            fTag.m_128379_("CenterLocked", f.centerLocked);
            fTag.m_128405_("Workers", f.workers);

            // Always written, so later loads always find the key.
            fTag.m_128379_("RoadsGenerated", f.roadsGenerated);

            // Null UUIDs are omitted. Load sets these fields only when the key is present.
            if (f.armyGroupUUID != null) fTag.m_128362_("ArmyUUID", f.armyGroupUUID);
            if (f.fakePlayerUUID != null) fTag.m_128362_("FakePlayerUUID", f.fakePlayerUUID);

            ListTag recruitsList = new ListTag();
            for (UUID uuid : f.recruits) {
                recruitsList.add(StringTag.m_129297_(uuid.toString()));
            }
            fTag.m_128365_("Recruits", recruitsList);

            // Save additional centers
            ListTag centersList = new ListTag();
            for (BlockPos pos : f.additionalCenters) {
                CompoundTag ct = new CompoundTag();
                ct.m_128405_("X", pos.m_123341_());
                ct.m_128405_("Y", pos.m_123342_());
                ct.m_128405_("Z", pos.m_123343_());
                centersList.add(ct);
            }
            // Written even when empty; load checks for the key before reading it.
            fTag.m_128365_("AdditionalCenters", centersList);

            list.add(fTag);
        }
        tag.m_128365_("Factions", list);
        return tag;
    }
}
