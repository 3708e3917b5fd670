// Stand-in of Recruits' ClientManager: plain replacement for Village Recruits' console host.
package com.talhanation.recruits.client;

import com.talhanation.recruits.world.RecruitsFaction;

public class ClientManager {
    /** The client player's faction as last synced from the server; null when none. */
    public static RecruitsFaction ownFaction;
}
