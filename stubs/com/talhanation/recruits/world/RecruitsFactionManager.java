// Stand-in of Recruits' RecruitsFactionManager (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import com.talhanation.recruits.RecruitsConsole;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

public class RecruitsFactionManager {
    private final Map<String, RecruitsFaction> factions = new LinkedHashMap<>();

    public RecruitsFaction getFactionByStringID(String stringID) {
        return stringID == null ? null : factions.get(stringID);
    }

    public Collection<RecruitsFaction> getFactions() {
        return factions.values();
    }

    /** Records a faction (the scoreboard team of that id is the caller's business); the leader is its first member. */
    public RecruitsFaction addTeam(String teamName, String stringID, UUID leaderUUID, String leaderName,
                                   CompoundTag banner, byte unitColor, ChatFormatting teamColor) {
        RecruitsFaction faction = new RecruitsFaction(stringID, teamName, leaderUUID, leaderName, banner, unitColor, teamColor);
        if (leaderUUID != null) faction.addMember(leaderUUID, leaderName);
        factions.put(stringID, faction);
        return faction;
    }

    public void save(ServerLevel level) {
        RecruitsConsole.save(level);
    }

    /** Recruits sends the faction list to every client; the stand-in's clients read the server state directly. */
    public void broadcastFactionsToAll(ServerLevel level) {
    }

    public void broadcastOnlinePlayersToAll(ServerLevel level) {
    }

    public void clear() {
        factions.clear();
    }

    public void add(RecruitsFaction faction) {
        factions.put(faction.getStringID(), faction);
    }
}
