// Stand-in of Recruits' RecruitsGroupsSaveData (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** The players' recruit groups of a level, and the redirects of merged group ids (old id -> new id). */
public class RecruitsGroupsSaveData extends SavedData {
    private final List<RecruitsGroup> groups = new ArrayList<>();
    private final Map<UUID, UUID> redirects = new HashMap<>();

    public static RecruitsGroupsSaveData get(ServerLevel level) {
        return level.m_8895_().m_164861_(RecruitsGroupsSaveData::load, RecruitsGroupsSaveData::new, "recruits_groups");
    }

    public List<RecruitsGroup> getAllGroups() {
        return groups;
    }

    public Map<UUID, UUID> getRedirects() {
        return redirects;
    }

    public void addGroup(RecruitsGroup group) {
        groups.add(group);
        m_77762_();
    }

    public static RecruitsGroupsSaveData load(CompoundTag tag) {
        RecruitsGroupsSaveData data = new RecruitsGroupsSaveData();
        ListTag list = tag.m_128437_("groups", 10);
        for (int i = 0; i < list.size(); i++) data.groups.add(RecruitsGroup.load(list.m_128728_(i)));
        ListTag redirectList = tag.m_128437_("redirects", 10);
        for (int i = 0; i < redirectList.size(); i++) {
            CompoundTag t = redirectList.m_128728_(i);
            data.redirects.put(t.m_128342_("from"), t.m_128342_("to"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (RecruitsGroup g : groups) list.add(g.save());
        tag.m_128365_("groups", list);
        ListTag redirectList = new ListTag();
        for (Map.Entry<UUID, UUID> e : redirects.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("from", e.getKey());
            t.m_128362_("to", e.getValue());
            redirectList.add(t);
        }
        tag.m_128365_("redirects", redirectList);
        return tag;
    }
}
