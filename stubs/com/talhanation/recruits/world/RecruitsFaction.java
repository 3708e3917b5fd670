// Stand-in of Recruits' RecruitsFaction (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class RecruitsFaction {
    private final String stringID;
    private String teamDisplayName;
    private UUID teamLeaderUUID;
    private String teamLeaderName;
    private CompoundTag banner;
    private byte unitColor;
    private ChatFormatting teamColor;
    private int players;
    private int maxPlayers;
    private final Map<UUID, String> members = new LinkedHashMap<>();

    public RecruitsFaction(String stringID, String teamDisplayName, UUID teamLeaderUUID, String teamLeaderName,
                           CompoundTag banner, byte unitColor, ChatFormatting teamColor) {
        this.stringID = stringID;
        this.teamDisplayName = teamDisplayName;
        this.teamLeaderUUID = teamLeaderUUID;
        this.teamLeaderName = teamLeaderName;
        this.banner = banner == null ? new CompoundTag() : banner;
        this.unitColor = unitColor;
        this.teamColor = teamColor == null ? ChatFormatting.WHITE : teamColor;
    }

    public String getStringID() {
        return stringID;
    }

    public String getTeamDisplayName() {
        return teamDisplayName;
    }

    public UUID getTeamLeaderUUID() {
        return teamLeaderUUID;
    }

    public String getTeamLeaderName() {
        return teamLeaderName;
    }

    public Map<UUID, String> getMembers() {
        return members;
    }

    public int getPlayers() {
        return players;
    }

    /** A faction with maxPlayers 0 has no member limit. */
    public boolean canAddPlayer() {
        return maxPlayers <= 0 || players < maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public void addPlayer(int count) {
        players += count;
    }

    public void addMember(UUID uuid, String name) {
        members.put(uuid, name);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("stringID", stringID);
        tag.m_128359_("displayName", teamDisplayName);
        if (teamLeaderUUID != null) tag.m_128362_("leaderUUID", teamLeaderUUID);
        tag.m_128359_("leaderName", teamLeaderName == null ? "" : teamLeaderName);
        ListTag bannerList = new ListTag();
        bannerList.add(banner);
        tag.m_128365_("banner", bannerList);
        tag.m_128405_("unitColor", unitColor);
        tag.m_128359_("teamColor", teamColor.name());
        tag.m_128405_("players", players);
        tag.m_128405_("maxPlayers", maxPlayers);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, String> e : members.entrySet()) {
            CompoundTag m = new CompoundTag();
            m.m_128362_("uuid", e.getKey());
            m.m_128359_("name", e.getValue());
            list.add(m);
        }
        tag.m_128365_("members", list);
        return tag;
    }

    public static RecruitsFaction load(CompoundTag tag) {
        RecruitsFaction f = new RecruitsFaction(tag.m_128461_("stringID"), tag.m_128461_("displayName"),
                tag.m_128441_("leaderUUID") ? tag.m_128342_("leaderUUID") : null, tag.m_128461_("leaderName"),
                tag.m_128437_("banner", 10).m_128728_(0), (byte) tag.m_128451_("unitColor"), ChatFormatting.valueOf(tag.m_128461_("teamColor")));
        f.players = tag.m_128451_("players");
        f.maxPlayers = tag.m_128451_("maxPlayers");
        ListTag list = tag.m_128437_("members", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag m = list.m_128728_(i);
            f.members.put(m.m_128342_("uuid"), m.m_128461_("name"));
        }
        return f;
    }
}
