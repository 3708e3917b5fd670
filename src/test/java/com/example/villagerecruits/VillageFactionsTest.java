/*
 * Drives the mod through Console.run scripts of console commands and checks the printed text. The
 * scripts cover a village faction founded by recruits near a recruit block, the centre listing
 * commands, a recruit joining the faction whose claim it stands in, leader succession,
 * operator-only debug output, and how the centre is chosen when recruit blocks sit near or far.
 * Each test runs one script up to its final stop and asserts on the whole output, passing that
 * output as the failure message. A Function step receives the output produced so far and returns
 * the next command, so a test can act on an entity id that is only known at run time.
 */
package com.example.villagerecruits;

import org.junit.jupiter.api.Test;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Founding by recruits, the centre commands, joining a player's claim, leader succession, ownership and the
 * faction debug through the console, and the founding rules (centre choice, second block, refusals).
 */
class VillageFactionsTest {

    /**
     * The assertions expect the faction founded from this block to be named village_0_64_0, after
     * the block's coordinates.
     */
    private static final String BLOCK = "setblock 0 64 0 recruits:recruit_block";
    /**
     * Each use adds one more recruit 2 blocks off the block on x and z, about 2.8 blocks away,
     * well inside the founding range tested below.
     */
    private static final String RECRUIT = "summon recruits:recruit 2 64 2";

    /**
     * Counts the lines of out that contain text, so a line holding two matches still counts once.
     */
    private static long count(String out, String text) {
        return out.lines().filter(l -> l.contains(text)).count();
    }

    @Test
    void recruitsNearARecruitBlockFoundTheVillageInsideAndAfterTheCooldown() throws Exception {
        // The tick 20 lets the three recruits found the village before the listing. The fourth
        // recruit arrives after 20 + 150 = 170 ticks, which is past the 128-tick cooldown, and vf
        // debug runs at 175.
        String out = Console.run(BLOCK, RECRUIT, RECRUIT, RECRUIT, "tick 20", "entities recruits:recruit",
                "tick 150", RECRUIT, "tick 5", "vf debug", "stop"); // under 200 ticks: the ownership update stays due
        // Cutting at the debug report keeps only the entities listing, which was taken before the
        // fourth recruit existed, so exactly the three founders must carry the team.
        assertEquals(3, count(out.substring(0, out.indexOf("Recruit:")), "team=village_0_64_0"), out);
        assertTrue(out.contains("Recruit: 4"), "a recruit joining after the 128-tick add-recruit cooldown joins too: " + out);
    }

    @Test
    void centreCommandsBeforeAndAfterFounding() throws Exception {
        // Each command runs once before any recruit exists and once after founding. The first pair
        // must print the no-faction and no-village messages, and the second pair must print the
        // new centre.
        String out = Console.run("villcenters", "login Alex 6 64 6", "as Alex /villcenter",
                BLOCK, RECRUIT, "tick 5", "villcenters", "as Alex /villcenter", "stop");
        assertTrue(out.contains("[VR CENTERS] Nessuna fazione trovata."), out);
        assertTrue(out.contains("Alex: [VR CENTER] Nessun villaggio trovato."), out);
        // The listing prints the faction header and its main centre on consecutive lines.
        assertTrue(out.contains("=== Fazione: village_0_64_0 ===\n[PRINCIPALE] 0 64 0"), out);
        assertTrue(out.contains("Alex: [VR CENTER] Centro principale di village_0_64_0 → 0 64 0"), out);
    }

    @Test
    void recruitInAPlayersClaimJoinsThatFaction() throws Exception {
        // No recruit block is placed in this run, so only Alex's claim of red at 300 300 can give
        // the recruit summoned there its team.
        String out = Console.run("login Alex 6 64 6", "recruits faction red Alex", "recruits claim red 300 300",
                "summon recruits:recruit 300 64 300", "tick 5", "entities recruits:recruit", "villcenters", "stop");
        assertTrue(out.lines().anyMatch(l -> l.startsWith("recruits:recruit") && l.contains("team=red")), out);
        // The centre reported for red is pinned at 296 64 296, not at the recruit's own 300 64
        // 300.
        assertTrue(out.contains("=== Fazione: red ===\n[PRINCIPALE] 296 64 296"), out);
    }

    @Test
    void anotherMemberLeadsWhenTheLeaderDies() throws Exception {
        // Matches an entities line for a recruit whose listing includes diamond_sword and
        // minecraft:strength, treats it as the leader, and captures its id.
        Pattern leader = Pattern.compile("recruits:recruit (\\S+) .*name=.*diamond_sword.*minecraft:strength");
        // A one-slot array lets the lambda hand the first leader's id back to the test body.
        String[] first = new String[1];
        String out = Console.run(BLOCK, RECRUIT, RECRUIT, RECRUIT, "tick 20", "entities recruits:recruit",
                (Function<String, String>) o -> { Matcher m = leader.matcher(o); assertTrue(m.find(), o); first[0] = m.group(1); return "kill " + first[0]; },
                "tick 20", "entities recruits:recruit", "stop");
        // Searching only after the Killed message skips the first listing, so the match is the
        // leader that holds the role 20 ticks after the kill.
        Matcher after = leader.matcher(out.substring(out.indexOf("Killed")));
        assertTrue(after.find(), out);
        // A different id shows that another member took over, rather than the dead recruit still
        // being listed as leader.
        assertNotEquals(first[0], after.group(1));
    }

    @Test
    void ownershipAndFactionDebugForOperatorsOnly() throws Exception {
        // vr_centers runs once before anything exists and once after 200 ticks. The non-op player
        // Alex then tries the same two commands.
        String out = Console.run("vr_centers", BLOCK, RECRUIT, RECRUIT, RECRUIT, "tick 200", "vr_centers", "vf debug",
                "login Alex 6 64 6", "as Alex /vr_centers", "as Alex /vf debug", "stop");
        assertTrue(out.contains("Nessun centro registrato."), out);
        assertTrue(out.contains("Centro BlockPos{x=0, y=64, z=0} → fazione: village_0_64_0"), out);
        assertTrue(out.contains("Fazione: village_0_64_0\nCentro: BlockPos{x=0, y=64, z=0}\nEconomia: 0\nRecruit: 3"), out);
        assertTrue(out.contains("Ha proprio claim: true") && out.contains("Verrebbe eliminato: false"), out);
        // Alex is never opped, so both commands are unknown to him, and for vf only the first word
        // is named in the error.
        assertTrue(out.contains("Alex: Unknown or incomplete command: vr_centers"), out);
        assertTrue(out.contains("Alex: Unknown or incomplete command: vf"), out);
    }

    @Test
    void centreChoice_blockWithin4ElseSpawnPoint_andNoFoundingBeyond24Blocks() throws Exception {
        // the "none" checks come before any tick: VillageRecruitEvolution's queue is not reset between worlds
        String out = Console.run(RECRUIT, "villcenters", BLOCK, "summon recruits:recruit 30 64 0",
                "villcenters", "summon recruits:recruit 10 64 10", "tick 5", "villcenters",
                "entities recruits:recruit", "stop");
        // The lone recruit, and then the recruit 30 blocks from the block, found nothing, since 30
        // is past the 24 in the test name. So both earlier villcenters print none.
        assertEquals(2, count(out, "[VR CENTERS] Nessuna fazione trovata."), out);
        // The recruit at 10 64 10 is about 14.1 blocks from the block: within 24 but more than 4.
        // So its spawn point, not the block, becomes the centre.
        assertTrue(out.contains("=== Fazione: village_0_64_0 ===\n[PRINCIPALE] 10 64 10"), out);
        // Only the founding recruit carries the team, and the two earlier recruits stay outside
        // the faction.
        assertEquals(1, count(out, "team=village_0_64_0"), out);
    }

    @Test
    void secondRecruitBlock_inClaimAddsACentre_near112Merges_farFoundsAnother() throws Exception {
        // The first village is founded at 0 64 0. Blocks 20, 50 and 200 blocks east then each get
        // a recruit beside them, which should add a centre in the claim, merge within 112, and
        // found a new faction beyond that.
        String out = Console.run(BLOCK, RECRUIT, "tick 5",
                "setblock 20 64 0 recruits:recruit_block", "summon recruits:recruit 21 64 0",
                "setblock 50 64 0 recruits:recruit_block", "summon recruits:recruit 52 64 0",
                "setblock 200 64 0 recruits:recruit_block", "summon recruits:recruit 201 64 0",
                "tick 5", "entities recruits:recruit", "villcenters", "stop");
        // The block 20 blocks away becomes a conquered centre of village_0_64_0, listed right
        // after the main one.
        assertTrue(out.contains("[PRINCIPALE] 0 64 0  (distanza: 0)\n[CONQUISTATO] 20 64 0"), out);
        // At 50 blocks, inside 112, the block founds no faction of its own.
        assertFalse(out.contains("Fazione: village_50_64_0"), out);
        // Instead, its recruit at 52 64 0 is listed on village_0_64_0's team.
        assertTrue(Pattern.compile(" 52 64 0 .*team=village_0_64_0 ").matcher(out).find(), "the merged village's recruit: " + out);
        // 200 blocks is past 112, so a separate faction named after that block appears.
        assertTrue(out.contains("=== Fazione: village_200_64_0 ===\n[PRINCIPALE] 200 64 0"), out);
    }
}
