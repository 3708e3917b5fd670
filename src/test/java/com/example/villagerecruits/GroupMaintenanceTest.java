package com.example.villagerecruits;

import org.junit.jupiter.api.Test;

import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Group maintenance (settlers and attackers return to a village group) and conquest. */
class GroupMaintenanceTest {
    /** A village at 0 0 with six recruits, and Alex (op) there. */
    private static final String[] VILLAGE = {"setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
            "summon recruits:recruit 3 64 2", "summon recruits:recruit 2 64 3", "summon recruits:recruit 4 64 4",
            "summon recruits:recruit -2 64 2", "summon recruits:recruit 2 64 -2", "tick 20", "login Alex 0 64 0", "op Alex"};

    /**
     * Each test starts a fresh world with the village at 0 0 already set up.
     */
    private static String run(String... lines) throws Exception {
        return Console.run(Stream.concat(Stream.of(VILLAGE), Stream.of(lines)).toArray(String[]::new));
    }

    private static String lastDebug(String out) {
        // Only the last report is checked; earlier /debugrecruit output is dropped.
        return out.substring(out.lastIndexOf("=== DEBUG RECRUIT ==="));
    }

    @Test
    void settlersJoinAVillageGroupOnlyOnceTheirDestinationIsClaimed() throws Exception {
        // the sanity pass runs over all recruits by game time 100
        ChatHook.goToFirst("goto settler", "VR_Settler", true);
        // delayed leaves the destination unclaimed. The first goto locks onto a settler; the
        // second follows it again after it has walked for 100 ticks, so /debugrecruit runs beside
        // it.
        String waiting = lastDebug(run("as Alex /village_force_expand delayed", "as Alex goto settler", "tick 100",
                "as Alex goto settler", "as Alex /debugrecruit", "stop"));
        assertTrue(waiting.contains("Gruppo Villaggio: NESSUNO"), waiting);
        assertFalse(waiting.contains("VillageDefendGoal"), waiting);

        // Registering again replaces the action and forgets the recruit remembered in the previous
        // world.
        ChatHook.goToFirst("goto settler", "VR_Settler", true);
        String claimed = lastDebug(run("as Alex /village_force_expand", "as Alex goto settler", "tick 100",
                "as Alex goto settler", "as Alex /debugrecruit", "stop"));
        assertTrue(claimed.contains("Gruppo Villaggio: village_0_64_0_center_"), claimed);
        assertFalse(claimed.contains("_center_0_64_0"), claimed); // the new village's group, not the old one
        assertTrue(claimed.contains("Goal: VillageDefendGoal"), claimed);
    }

    @Test
    void conquestGivesTheWinnerTheCentreItsRecruitsAndBringsItsAttackersHome() throws Exception {
        ChatHook.goToFirst("goto attacker", "VR_Attacker", true);
        // The attacker is checked three times: deployed (tick 2), right after its side takes 300
        // 300, and 200 ticks later.
        String out = run("setblock 300 64 300 recruits:recruit_block", "summon recruits:recruit 302 64 302",
                "summon recruits:recruit 303 64 302", "tick 200",
                "recruits relation village_0_64_0 village_300_64_300 enemy", "as Alex /village_force_attack",
                "as Alex goto attacker", "tick 2", "as Alex /debugrecruit",
                "siege 300 300 village_0_64_0", "tick 1", "as Alex goto attacker", "as Alex /debugrecruit",
                "tick 200", "as Alex goto attacker", "as Alex /debugrecruit", "villcenters", "entities", "stop");
        // debug[0] is the output before the first report.
        String[] debug = out.split("=== DEBUG RECRUIT ===");
        // deployed more than 96 blocks from its own centres: still an attacker, in its attack group only
        assertTrue(debug[1].contains("VR_Attacker: true") && debug[1].contains("Gruppo Villaggio: village_0_64_0_attack_"), debug[1]);
        // AttackGroupManager.onConquest: the winner's attack ends
        assertTrue(debug[2].contains("VR_InAttack: false") && debug[2].contains("Gruppo Attacco: NESSUNO"), debug[2]);
        // an own centre within 96 blocks: back in a village group with village goals
        assertTrue(debug[3].contains("VR_Attacker: false"), debug[3]);
        assertTrue(debug[3].contains("Gruppo Villaggio: village_0_64_0_center_300_64_300"), debug[3]);
        assertTrue(debug[3].contains("Goal: VillageDefendGoal"), debug[3]);

        String centres = out.substring(out.lastIndexOf("=== Fazione: village_0_64_0 ==="));
        assertTrue(centres.contains("[CONQUISTATO] 300 64 300"), centres);
        // From the last village_0_64_0 header on, through the entities listing, no recruit is left
        // on the conquered village's team.
        assertFalse(out.substring(out.lastIndexOf("Fazione: village_0_64_0")).contains("team=village_300_64_300"), out);
    }

    @Test
    void conquestLeavesTheLoserNoCentreNorRecruitsForTheCleanupAndACentrelessWinnerTakesTheCentre() throws Exception {
        // Red claims 900 900 but has no centre until it takes 600 600.
        String out = run("setblock 300 64 300 recruits:recruit_block", "summon recruits:recruit 302 64 302",
                "setblock 600 64 600 recruits:recruit_block", "summon recruits:recruit 602 64 602", "tick 200",
                "recruits faction red Alex", "recruits claim red 900 900",
                "siege 300 300 village_0_64_0", "siege 600 600 red", "tick 20", "villcenters", "vf debug",
                // a loser with two centres gives up the conquered one only, to a winner with a centre or without
                "siege 300 300 red", "recruits faction blue Bob", "siege 300 300 blue", "villcenters", "stop");
        for (String loser : new String[]{"village_300_64_300", "village_600_64_600"})
            assertTrue(out.contains("\nFazione: " + loser + "\nCentro: null\nEconomia: 0\nRecruit: 0\n"), out);
        assertTrue(out.contains("=== Fazione: red ===\n[PRINCIPALE] 600 64 600"), out);
        // Only the output after the last siege.
        String last = out.substring(out.indexOf("Siege: blue took"));
        assertTrue(last.contains("=== Fazione: village_0_64_0 ===\n[PRINCIPALE] 0 64 0  (distanza: 0)\n(Nessun centro conquistato)"), last);
        // 848 is the distance from 0 0 to 600 600 (848.5) cut to a whole number.
        assertTrue(last.contains("=== Fazione: red ===\n[PRINCIPALE] 600 64 600  (distanza: 848)\n(Nessun centro conquistato)"), last);
        assertTrue(last.contains("=== Fazione: blue ===\n[PRINCIPALE] 300 64 300"), last);
    }

    @Test
    void theAutoFixerTendsEveryCentreOfAFaction() throws Exception {
        // one fix pass by game time 1199 (600 ticks and an offset under 600): a recruit at each of red's two claims
        String out = Console.run("login Alex 0 64 0", "recruits faction red Alex", "recruits claim red 0 0",
                "recruits claim red 300 300", "summon recruits:recruit 2 64 2", "summon recruits:recruit 302 64 302",
                "tick 1199", "stop");
        // -1 keeps a trailing empty piece, so pieces minus one is the number of matches: one line
        // per claim.
        assertEquals(2, out.split("\\[VR FIX] Recruit trovati nel villaggio red: 1\n", -1).length - 1, out);
    }
}
