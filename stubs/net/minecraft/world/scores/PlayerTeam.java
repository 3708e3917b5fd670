// Stand-in of Minecraft's PlayerTeam: plain replacement for Village Recruits' console host.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    public Scoreboard getScoreboard() { return scoreboard; }

    public String m_5758_() { return name; }

    public Collection<String> m_6809_() { return players; }

    public Component m_83364_() { return displayName; }

    /**
     * Null resets to the team name, unlike Minecraft, which throws and notifies the scoreboard.
     */
    public void m_83353_(Component name) { this.displayName = name == null ? Component.m_237113_(this.name) : name; }

    @Override
    public String toString() { return name; }
}
