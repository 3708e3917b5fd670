/*
 * Runs player scenarios on a console server and finds or counts the chat lines each player
 * receives. A join request is plain chat. Each refusal is set up by the world state before the
 * message: no centre, too far from the centre, a faction that is not a village, a full faction, or
 * a village whose Recruits save file was deleted between two runs on one folder. Musket shots are
 * checked by which entity the printed hit line names.
 */
package com.example.villagerecruits;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The manual, joining by chat (and each refusal), the compat lines, musket bullets and teams. */
class PlayersTest {
    /**
     * The chat text a player sends to ask to join. Bob's variant with "faction" instead of "army"
     * still gets the distance refusal, so the reply is not tied to this exact sentence.
     */
    private static final String JOIN = "I would like to join your army";

    /**
     * Splitting on the quoted line with limit -1 keeps trailing empty pieces, so the piece count
     * minus one equals the number of matches, including one at the very end; for example "a X b X"
     * split on X gives three pieces, so two matches.
     */
    private static int count(String out, String line) {
        return out.split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }

    @Test
    void firstLoginGivesTheManualOnce() throws Exception {
        // The second login under the same name must not give the manual again.
        String out = Console.run("login Alex 0 64 0", "login Alex 0 64 0", "stop");
        assertEquals(1, count(out, "Alex: You received the Village Enlistment Manual."), out);
    }

    @Test
    void loginShowsCompatStatus() throws Exception {
        String out = Console.run("login Alex 0 64 0", "stop");
        assertTrue(out.contains("Alex: [VillageRecruits Addon] SiegeWeapons NOT found → Siege Engineer DISABLED"), out);
        assertTrue(out.contains("Alex: [VillageRecruits Addon] SmallShips NOT found → Captain DISABLED"), out);
        assertTrue(out.contains("Alex: [VillageRecruits Addon] MusketMod detected → Firearms compatibility ENABLED"), out);
    }

    @Test
    void chatJoinsTheNearbyVillage() throws Exception {
        // Alex at 3 64 3 is about 4 blocks from the centre at 0 64 0. His second request, sent
        // after joining, gets the already-a-member reply.
        String out = Console.run("setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "login Alex 3 64 3", "as Alex " + JOIN, "entities minecraft:player", "as Alex " + JOIN, "stop");
        assertTrue(out.contains("Alex: You have joined the village faction!"), out);
        assertTrue(out.contains("3 64 3 team=village_0_64_0"), out);
        assertTrue(out.contains("Alex: You are already part of a faction."), out);
    }

    @Test
    void chatJoinRefusals() throws Exception {
        // Dan's two requests, one with no village anywhere and one 500 blocks out on each axis,
        // get the same reply, hence the count of 2. Bob at 30 blocks is close enough to find the
        // village but too far to enlist.
        String out = Console.run(
                "login Dan 500 64 500", "as Dan " + JOIN, // no village at all
                "setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "as Dan " + JOIN, // more than 40 blocks from the nearest centre
                "login Bob 30 64 0", "as Bob I would like to join your faction",
                // a player's faction claim with a recruit in it: a centre of a non-village faction
                "login Alex 200 64 200", "recruits faction kingdom Alex", "recruits claim kingdom 200 200",
                "summon recruits:recruit 200 64 200", "login Finn 201 64 201", "as Finn " + JOIN,
                // a village_ faction whose Recruits faction is full
                "login Gus 400 64 -400", "recruits faction village_full Gus 1", "recruits claim village_full 400 -400",
                "summon recruits:recruit 400 64 -400", "login Hal 401 64 -401", "as Hal " + JOIN, "stop");
        assertEquals(2, count(out, "Dan: No village faction found nearby."), out);
        assertTrue(out.contains("Bob: You must be closer to the village center to enlist."), out);
        assertTrue(out.contains("Finn: Only village factions can be joined this way."), out);
        assertTrue(out.contains("Hal: This faction cannot accept new members right now."), out);
        assertFalse(out.contains("You have joined the village faction!"), out);
    }

    @Test
    void chatJoinRefusedWhenRecruitsLostTheFaction() throws Exception {
        // Both runs use this folder, so the second server loads the world the first one saved.
        Path dir = Files.createTempDirectory("vr-join");
        Console.run(dir, "setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2", "stop");
        Files.delete(dir.resolve("world/data/recruits.dat")); // Recruits' factions gone, the village's data kept
        // Eve stands next to the centre, so the only thing she can be refused for is the missing
        // Recruits data.
        String out = Console.run(dir, "login Eve 1 64 1", "as Eve " + JOIN, "stop");
        assertTrue(out.contains("Eve: This village has no valid faction data."), out);
    }

    @Test
    void musketBulletsPassThroughTeammates() throws Exception {
        // Alex at 2 64 2 shoots along x toward Bob at 9 64 2, through the teammate recruit at 5 64
        // 2 in between. Once Bob joins the team, the same shot hits nothing.
        String out = Console.run("setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 5 64 2",
                "login Alex 2 64 2", "login Bob 9 64 2", "team join village_0_64_0 Alex",
                "shoot Alex Bob", // past the teammate recruit at 5 64 2, into Bob (no team)
                "team join village_0_64_0 Bob", "shoot Alex Bob", "stop");
        assertTrue(out.contains("Alex's bullet hit Bob ("), out);
        assertFalse(out.contains("Alex's bullet hit Recruit"), out);
        assertTrue(out.contains("Alex's bullet hit nothing"), out);
    }
}
