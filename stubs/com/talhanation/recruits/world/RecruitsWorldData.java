// Stand-in of Recruits' saved faction/diplomacy/claim data (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.saveddata.SavedData;

/** world/data/recruits.dat: the factions, relations and claims of the static managers. */
public class RecruitsWorldData extends SavedData {
    public static final String NAME = "recruits";
    private CompoundTag loaded;

    public static RecruitsWorldData load(CompoundTag tag) {
        RecruitsWorldData data = new RecruitsWorldData();
        data.loaded = tag;
        return data;
    }

    /** Replaces the managers' state by what was read from the file (nothing when there was no file). */
    public void applyToManagers() {
        RecruitsFactionManager factions = FactionEvents.recruitsFactionManager;
        RecruitsDiplomacyManager diplomacy = FactionEvents.recruitsDiplomacyManager;
        RecruitsClaimManager claims = ClaimEvents.recruitsClaimManager;
        factions.clear();
        diplomacy.getRelations().clear();
        claims.clear();
        if (loaded == null) return;
        ListTag list = loaded.m_128437_("factions", 10);
        for (int i = 0; i < list.size(); i++) factions.add(RecruitsFaction.load(list.m_128728_(i)));
        list = loaded.m_128437_("relations", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            diplomacy.getRelations().put(t.m_128461_("pair"), RecruitsDiplomacyManager.DiplomacyStatus.valueOf(t.m_128461_("status")));
        }
        list = loaded.m_128437_("claims", 10);
        for (int i = 0; i < list.size(); i++) claims.addOrUpdateClaim(null, RecruitsClaim.load(list.m_128728_(i)));
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (RecruitsFaction f : FactionEvents.recruitsFactionManager.getFactions()) list.add(f.save());
        tag.m_128365_("factions", list);
        list = new ListTag();
        for (Map.Entry<String, RecruitsDiplomacyManager.DiplomacyStatus> e : FactionEvents.recruitsDiplomacyManager.getRelations().entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("pair", e.getKey());
            t.m_128359_("status", e.getValue().name());
            list.add(t);
        }
        tag.m_128365_("relations", list);
        list = new ListTag();
        for (RecruitsClaim c : ClaimEvents.recruitsClaimManager.getAllClaims()) list.add(c.save());
        tag.m_128365_("claims", list);
        loaded = tag;
        return tag;
    }
}
