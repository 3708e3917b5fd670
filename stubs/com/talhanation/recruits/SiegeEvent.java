// Stand-in of Recruits' SiegeEvent (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus when a claim is besieged (Start) and when the attacker has taken it (Success). */
public class SiegeEvent extends Event {
    private final RecruitsClaim claim;
    private final ServerLevel level;

    public SiegeEvent(RecruitsClaim claim, ServerLevel level) {
        this.claim = claim;
        this.level = level;
    }

    public RecruitsClaim getClaim() {
        return claim;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Start extends SiegeEvent {
        public Start(RecruitsClaim claim, ServerLevel level) {
            super(claim, level);
        }
    }

    public static class Success extends SiegeEvent {
        public Success(RecruitsClaim claim, ServerLevel level) {
            super(claim, level);
        }
    }
}
