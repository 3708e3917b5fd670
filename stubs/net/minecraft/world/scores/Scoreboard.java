// Stand-in of Minecraft's Scoreboard: plain replacement for Village Recruits' console host.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfMember = new HashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    /** Plumbing: all teams. */
    public java.util.Collection<PlayerTeam> teams() { return teams.values(); }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public boolean m_6546_(String member, PlayerTeam team) {
        removePlayerFromTeam(member);
        teamOfMember.put(member, team);
        team.m_6809_().add(member);
        return true;
    }

    public PlayerTeam m_83500_(String member) { return teamOfMember.get(member); }

    /** Plumbing: the member leaves its team; false if it had none. */
    public boolean removePlayerFromTeam(String member) {
        PlayerTeam old = teamOfMember.remove(member);
        if (old == null) return false;
        old.m_6809_().remove(member);
        return true;
    }
}
