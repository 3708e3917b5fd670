// Stand-in of Recruits' ClaimEvents (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsClaimManager;

public class ClaimEvents {
    public static RecruitsClaimManager recruitsClaimManager = new RecruitsClaimManager();
}
