package com.example.villagerecruits.data;

import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * NPC groups keyed by groupID, saved as a list of compounds.
 */
public class VillageGroupSaveData extends SavedData {
    private static final String DATA_NAME = "villagerecruits_groups";
    public final Map<String, VillageNPCGroupManager.NPCGroup> groups = new HashMap<>();

    public static VillageGroupSaveData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageGroupSaveData::load, VillageGroupSaveData::new, DATA_NAME);
    }

    public static VillageGroupSaveData load(CompoundTag tag) {
        VillageGroupSaveData data = new VillageGroupSaveData();
        ListTag list = tag.m_128437_("Groups", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag gTag = list.m_128728_(i);
            VillageNPCGroupManager.NPCGroup g = new VillageNPCGroupManager.NPCGroup();
            // On load, the map key comes only from this ID, so a group must be stored under its
            // own groupID to survive a save and load unchanged.
            g.groupID = gTag.m_128461_("ID");

            // Optional fields are set only when present; otherwise the NPCGroup defaults stay.
            if (gTag.m_128441_("Leader")) g.leader = gTag.m_128342_("Leader");

            ListTag membersList = gTag.m_128437_("Members", 8); // TAG_STRING
            for (int m = 0; m < membersList.size(); m++) {
                // UUID.fromString throws on a malformed member string, aborting the load.
                g.members.add(UUID.fromString(membersList.m_128778_(m)));
            }

            // CenterX alone gates reading all three coordinates.
            if (gTag.m_128441_("CenterX")) {
                g.patrolCenter = new BlockPos(gTag.m_128451_("CenterX"), gTag.m_128451_("CenterY"), gTag.m_128451_("CenterZ"));
            }
            if (gTag.m_128441_("InCombat")) g.inCombat = gTag.m_128471_("InCombat");
            if (gTag.m_128441_("LastTargetUpdate")) g.lastTargetUpdate = gTag.m_128454_("LastTargetUpdate");
            if (gTag.m_128441_("LastMoveEnd")) g.lastMoveEnd = gTag.m_128454_("LastMoveEnd");
            if (gTag.m_128441_("TargetFinder")) g.targetFinder = gTag.m_128342_("TargetFinder");

            // A repeated ID overwrites the earlier group.
            data.groups.put(g.groupID, g);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (VillageNPCGroupManager.NPCGroup g : groups.values()) {
            CompoundTag gTag = new CompoundTag();
            gTag.m_128359_("ID", g.groupID);
            if (g.leader != null) gTag.m_128362_("Leader", g.leader);

            ListTag membersList = new ListTag();
            for (UUID id : g.members) {
                membersList.add(StringTag.m_129297_(id.toString()));
            }
            gTag.m_128365_("Members", membersList);

            if (g.patrolCenter != null) {
                gTag.m_128405_("CenterX", g.patrolCenter.m_123341_());
                gTag.m_128405_("CenterY", g.patrolCenter.m_123342_());
                gTag.m_128405_("CenterZ", g.patrolCenter.m_123343_());
            }
            // These three are always written; the presence checks on load only matter for tags
            // saved without them.
            gTag.m_128379_("InCombat", g.inCombat);
            gTag.m_128356_("LastTargetUpdate", g.lastTargetUpdate);
            gTag.m_128356_("LastMoveEnd", g.lastMoveEnd);
            if (g.targetFinder != null) gTag.m_128362_("TargetFinder", g.targetFinder);

            list.add(gTag);
        }
        tag.m_128365_("Groups", list);
        return tag;
    }
}
