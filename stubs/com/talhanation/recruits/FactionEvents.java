// Stand-in of Recruits' FactionEvents (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFactionManager;

public class FactionEvents {
    public static RecruitsFactionManager recruitsFactionManager = new RecruitsFactionManager();
    public static RecruitsDiplomacyManager recruitsDiplomacyManager = new RecruitsDiplomacyManager();
}
