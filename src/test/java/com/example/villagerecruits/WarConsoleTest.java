/*
 * Runs two-village scenarios built with AutoWarTest.village and checks war behaviour through
 * command output and the mod's static state. twoVillages assembles a script of plain commands, and
 * tests append Function steps to it. These steps either record state from FactionAssessmentManager
 * or the Recruits diplomacy manager, or return a command built from ids and positions printed
 * earlier in the output. summoned recovers entity UUIDs from the Summoned messages, so later steps
 * can target a specific recruit or villager. The assertions cover assessment figures, automatic
 * diplomacy, the forced attack and its marching party, joining an assault, the debug commands, and
 * who may interact with whom.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.assessment.FactionAssessment;
import com.example.villagerecruits.assessment.FactionAssessmentManager;
import com.example.villagerecruits.diplomacy.GlobalEmbargoManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.example.villagerecruits.AutoWarTest.near;
import static com.example.villagerecruits.AutoWarTest.village;
import static org.junit.jupiter.api.Assertions.*;

/**
 * War at the console: faction assessment and automatic diplomacy, the forced attack (garrison kept, party marches),
 * joining an assault, the debug commands and the interaction gate for recruits, leaders and villagers.
 */
class WarConsoleTest {

    /**
     * These are the faction ids of the default layout: one village at 8 64 8 and one 200 blocks
     * east at 208 64 8.
     */
    private static final String A = "village_8_64_8", B = "village_208_64_8";

    /** The UUID of the n-th summoned entity. */
    static String summoned(String out, int n) {
        // Each find advances one Summoned line. After n + 1 finds, group 1 holds the n-th UUID,
        // counting from 0. With fewer than n + 1 summons the assertion fails.
        Matcher m = Pattern.compile("Summoned new \\S+ (\\S+)").matcher(out);
        for (int i = 0; i <= n; i++) assertTrue(m.find());
        return m.group(1);
    }

    /** Villages A at x 8 z 8 (the first summoned recruit is its leader) and B 200 blocks east. */
    static List<Object> twoVillages(int a, int b) {
        // Puts the first village at x 8, which yields the ids in A and B.
        return twoVillages(8, a, b);
    }

    /**
     * Adds village A at x with a members, village B at x + 200 with b members, then tick 20. The
     * copy into a List<Object> lets callers append Function steps.
     */
    static List<Object> twoVillages(int x, int a, int b) {
        List<String> l = new ArrayList<>();
        village(l, x, 8, a);
        village(l, x + 200, 8, b);
        l.add("tick 20");
        return new ArrayList<>(l);
    }

    @Test
    void assessmentAndAutoDiplomacy() throws Exception {
        // Gives A 8 members and B 2, the sizes the assessment assertions below rely on.
        List<Object> l = twoVillages(8, 2); // 8 recruits are too few to attack
        Set<DiplomacyStatus> seen = EnumSet.noneOf(DiplomacyStatus.class);
        for (int round = 0; round < 16; round++) // about 0.46 a round to leave NEUTRAL: 16 rounds miss 1 in 20000
            l.add((Function<String, String>) out -> {
                // Samples the relation before each 1200-tick step.
                seen.add(FactionEvents.recruitsDiplomacyManager.getRelation(A, B));
                return "tick 1200";
            });
        // Holds the two assessments taken just before stop, while the world is still loaded.
        FactionAssessment[] ab = new FactionAssessment[2];
        l.add((Function<String, String>) out -> {
            ab[0] = FactionAssessmentManager.get(A);
            ab[1] = FactionAssessmentManager.get(B);
            return "stop";
        });
        Console.run(l.toArray());
        // Catches a change during the last 1200 ticks, which no step sampled.
        seen.add(FactionEvents.recruitsDiplomacyManager.getRelation(A, B));

        // Either status passes: the test only needs the relation to have left NEUTRAL at some
        // point.
        assertTrue(seen.contains(DiplomacyStatus.ENEMY) || seen.contains(DiplomacyStatus.ALLY), seen.toString());
        FactionAssessment a = ab[0], b = ab[1];
        // At 200 blocks, B is the only faction A counts as nearby.
        assertEquals(Set.of(B), a.nearbyFactions);
        assertEquals(8, a.totalMembers);
        // each loaded member counts more than the baseline 1, the leader 3 more
        assertTrue(a.militaryStrength > 8 + 3 && b.militaryStrength > 2 + 3 && a.militaryStrength > b.militaryStrength);
        // threatLevel must equal the other faction's strength, counted only if it is in enemies,
        // minus the faction's own strength. For example, a strength of 12 facing a faction that is
        // not an enemy gives -12.
        for (FactionAssessment x : List.of(a, b)) {
            FactionAssessment other = x == a ? b : a;
            double enemies = x.enemies.contains(other.factionID) ? other.militaryStrength : 0;
            assertEquals(enemies - x.militaryStrength, x.threatLevel, 1e-9);
        }
    }

    @Test
    void forceAttackKeepsGarrisonAndPartyMarches() throws Exception {
        // A gets 14 members and B gets 6.
        List<Object> l = twoVillages(14, 6);
        List<String> d = new ArrayList<>();
        village(d, 8, 808, 4); // a village at its garrison, also B's enemy
        l.addAll(d);
        // Output lengths taken at two steps split the final output into the listing after the
        // attack and the listing 200 ticks later.
        int[] mark = new int[2];
        // The first force attack runs before any relation is set and must find no enemy. The
        // second runs after A, and the third village, are made B's enemies.
        l.addAll(List.of("tick 20", "login Alex 10 64 10", "op Alex", "as Alex /village_force_attack",
                "recruits relation " + A + " " + B + " enemy", "recruits relation village_8_64_808 " + B + " enemy",
                "as Alex /village_force_attack", "entities recruits:recruit",
                (Function<String, String>) out -> { // onto a party member where it landed, away from B's recruits
                    mark[0] = out.length();
                    // Picks an A recruit listed with an x from 100 to 299 and takes its x and z,
                    // so Alex lands on a party member for debugrecruit.
                    Matcher m = Pattern.compile("(?m)^recruits:recruit \\S+ (1\\d\\d|2\\d\\d) \\S+ (-?\\d+) .*team=" + A + " ").matcher(out);
                    assertTrue(m.find());
                    return "tp Alex " + m.group(1) + " 64 " + m.group(2);
                },
                "as Alex /debugrecruit", "tick 200", "entities recruits:recruit",
                (Function<String, String>) out -> { mark[1] = out.length(); return "tp Alex 10 64 810"; },
                "as Alex /village_force_attack"));
        String out = Console.run(l.toArray());

        assertTrue(out.contains("Alex: Nessun villaggio nemico valido trovato."));
        // The party is named A's id plus _attack_ and a suffix, and has 10 members: the 14 minus
        // the 4 that stay.
        assertTrue(Pattern.compile("Alex: Attacco forzato: " + A + " .*\\nGruppo: " + A + "_attack_\\S+ leader: \\S+ membri: 10").matcher(out).find(), out);
        // placed ends with the listing taken right after the attack; later covers the listing
        // taken after 200 more ticks.
        String placed = out.substring(0, mark[0]), later = out.substring(mark[0], mark[1]);
        // Four A recruits within 40 blocks of A's centre are the garrison left behind.
        assertEquals(4, near(placed, A, 8, 8, 40).size());
        List<Double> from = near(placed, A, 208, 8, 40), to = near(later, A, 208, 8, 40);
        assertEquals(10, from.size());
        // The 10 party members start 24 to 36 blocks from B's centre at 208 8.
        assertTrue(from.stream().allMatch(x -> x > 24 && x < 36), from.toString());
        // After 200 ticks their mean distance to B's centre must have dropped by more than 5
        // blocks.
        assertTrue(mean(to) < mean(from) - 5, from + " -> " + to);
        for (String s : List.of("VR_Attacker: true", "VR_InAttack: true", "Gruppo Attacco: " + A + "_attack_", "Goal: AttackCenterGoal"))
            assertTrue(out.contains("Alex: " + s), s);
        // From 10 64 810, beside the third village, the force attack starts with no party.
        assertTrue(out.contains("Alex: Attacco forzato avviato (senza gruppo)."));
    }

    static double mean(List<Double> d) {
        // Returns NaN for an empty list, and any comparison with NaN is false, so the march
        // assertion fails.
        return d.stream().mapToDouble(x -> x).average().orElse(Double.NaN);
    }

    @Test
    void joinAssault() throws Exception {
        List<Object> l = twoVillages(24, 14, 6); // other ids than above: the force-attack cooldown is wall-clock time
        String A = "village_24_64_8", B = "village_224_64_8";
        // After the chat line, Alex's listing below shows him on A's team, while Bob gets none of
        // A's messages. The joins exercise in turn an unknown assault, a player outside the
        // faction, a first join and a repeat. The 900 ticks match the 45 s in the message.
        l.addAll(List.of("login Alex 10 64 10", "as Alex I would like to join your army", "login Bob 10 64 12", "op Alex",
                "recruits relation " + A + " " + B + " enemy", "as Alex /village_force_attack",
                "as Alex /village_join_assault 2", "as Bob /village_join_assault 1", // the first assault of this JVM is 1
                "as Alex /village_join_assault 1", "as Alex /village_join_assault 1", "tick 900", "entities minecraft:player"));
        String out = Console.run(l.toArray());

        // [224, 8] is B's centre.
        assertTrue(out.contains("Alex: [Village] Your village is assaulting an enemy at [224, 8]. Reinforcements teleport in 45s. [JOIN]"));
        assertFalse(out.contains("Bob: [Village]"));
        for (String s : List.of("Alex: That assault is no longer available.", "Bob: You are not part of the attacking faction.",
                "Alex: You joined the assault. Stand by for teleport.", "Alex: You already joined this assault.",
                "Alex: To battle! You have been deployed to the assault."))
            assertTrue(out.contains(s), s);
        // Finds Alex's listed position as a player on A's team after the deployment.
        Matcher m = Pattern.compile("minecraft:player \\S+ (-?\\d+) -?\\d+ (-?\\d+) team=" + A).matcher(out);
        assertTrue(m.find());
        double d = Math.hypot(Integer.parseInt(m.group(1)) - 224, Integer.parseInt(m.group(2)) - 8);
        // He must land 28 to 32 blocks from B's centre.
        assertTrue(d > 28 && d < 32, "" + d);
    }

    @Test
    void debugCommandsShowNearestRecruit() throws Exception {
        // A gets 3 recruits and B gets none.
        List<Object> l = twoVillages(3, 0);
        // Alex asks once beside A's recruits, then from 600 64 600, where no recruit is within the
        // radius of 32.
        l.addAll(List.of("login Alex 10 64 10", "op Alex", "as Alex /debugrecruit", "as Alex /debugcombat",
                "tp Alex 600 64 600", "as Alex /debugrecruit", "as Alex /debugcombat"));
        String out = Console.run(l.toArray());

        // The village group name is A's id plus _center_ and its centre's coordinates.
        for (String s : List.of("=== DEBUG RECRUIT ===", "Fazione: " + A, "Gruppo Villaggio: " + A + "_center_8_64_8",
                "VR_Attacker: false", "Gruppo Attacco: NESSUNO", "Goal: VillageDefendGoal", "=== DEBUG COMBAT RECRUIT ===",
                "Target: NESSUNO", "Leader: ", "Goal: FollowTargetOrLeaderGoal", "Nessun recruit vicino!",
                "[VR] Nessun recruit trovato nel raggio di 32.0"))
            assertTrue(out.contains("Alex: " + s), s);
    }

    @Test
    void interactionGate() throws Exception {
        List<Object> l = twoVillages(3, 3);
        // The villagers are summoned after the six recruits, at 12, 13 and 14 on x, so they are
        // entities 6 to 8.
        for (int i = 0; i < 3; i++) l.add("summon minecraft:villager " + (12 + i) + " 64 12");
        l.addAll(List.of("login Alex 10 64 10", "as Alex I would like to join your army", "login Bob 10 64 12"));
        // entities by summon order: A's recruits 0-2 (0 leads), B's 3-5, villagers 6-8
        String[] uses = {"Alex use 0", "Alex use 1", "Alex use 4", "team join " + B + " 6", "team join " + A + " 7",
                "Alex use 6", "Alex use 7", "Alex use 8", "embargo", "Alex use 6", "Bob use 6"};
        // Each use becomes a Function step that turns the trailing index into a UUID from the
        // output so far. Only the last character is parsed, so indices stay single-digit.
        for (String u : uses)
            l.add((Function<String, String>) out -> {
                // The embargo step puts faction A and Bob under embargo directly, then only
                // advances one tick.
                if (u.equals("embargo")) {
                    GlobalEmbargoManager.addFactionEmbargo(A);
                    // This is the name-based UUID an offline-mode server gives the player Bob.
                    GlobalEmbargoManager.addPlayerEmbargo(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8)));
                    return "tick 1";
                }
                String id = summoned(out, Integer.parseInt(u.substring(u.length() - 1)));
                // team steps become team join with the faction and the UUID; all other steps
                // become as, the player, use and the UUID.
                return u.startsWith("team") ? u.substring(0, u.length() - 1) + id : "as " + u.substring(0, u.length() - 1) + id;
            });
        String out = Console.run(l.toArray());

        // Keeps the interaction results and the players' messages that start with You, drops those
        // starting with You received, and strips the entity id from Interaction with lines.
        String[] result = out.lines().filter(x -> x.startsWith("Interaction with") || x.matches("(Alex|Bob): You(?! received).*"))
                .map(x -> x.replaceAll("Interaction with \\S+ ", "")).toArray(String[]::new);
        // In order: Alex joins; leader 0 is refused; recruit 1 is allowed; B's recruit 4 is
        // refused; villager 6, on B's team, refuses trade; 7 on A's team and 8 with no team are
        // allowed; after the embargo, both Alex and Bob are refused at 6.
        assertArrayEquals(new String[]{"Alex: You have joined the village faction!",
                "Alex: You can't interact with group leaders.", "cancelled", "allowed",
                "Alex: You cannot interact with recruits from other factions.", "cancelled",
                "Alex: You cannot trade with villages from other factions.", "cancelled", "allowed", "allowed",
                "Alex: Your faction is under a global embargo.", "cancelled",
                "Bob: You are under a global embargo.", "cancelled"}, result, String.join("\n", result));
    }
}
