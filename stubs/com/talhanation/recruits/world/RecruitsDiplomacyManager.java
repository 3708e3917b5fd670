// Stand-in of Recruits' RecruitsDiplomacyManager (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import com.talhanation.recruits.RecruitsConsole;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public class RecruitsDiplomacyManager {
    public enum DiplomacyStatus { NEUTRAL, ALLY, ENEMY }

    /** Relation of faction a towards faction b, keyed "a|b"; a missing pair is NEUTRAL. */
    private final Map<String, DiplomacyStatus> relations = new HashMap<>();

    public DiplomacyStatus getRelation(String a, String b) {
        return relations.getOrDefault(a + "|" + b, DiplomacyStatus.NEUTRAL);
    }

    public void setRelation(String a, String b, DiplomacyStatus status, ServerLevel level) {
        if (status == DiplomacyStatus.NEUTRAL) relations.remove(a + "|" + b);
        else relations.put(a + "|" + b, status);
        if (level != null) RecruitsConsole.save(level);
    }

    public Map<String, DiplomacyStatus> getRelations() {
        return relations;
    }
}
