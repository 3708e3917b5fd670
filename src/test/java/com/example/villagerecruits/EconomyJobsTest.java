package com.example.villagerecruits;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** Income, evolution and its log, promotion; income cap, tier thresholds, costs and refunds. */
class EconomyJobsTest {

    /*
     * The mod's tick counters and its baby queue live across runs in one JVM: every run ticks a multiple of 3000 (the baby
     * spawner then fires only on a run's last tick) and has its centre 400 blocks from the others' (queued babies
     * of one run land at that run's centre), so no baby villager adds to an income here.
     */
    private static int runs = 0;

    /** A centre block at x 64 0, where x is new each run. */
    private static int centre() {
        // 400 blocks per run keeps each run's queued babies away from later centres; runs is
        // static, so every test in this class gets a new x.
        return 400 * runs++;
    }

    /** A village: its first recruit (the leader, never evolved), then the given recruit ids, then villagers. */
    private static String village(String config, int villagers, String... recruits) throws Exception {
        Path dir = Files.createTempDirectory("vr-economy");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/village_recruits-common.toml"), "[economy]\n" + config + "\n");
        int x = centre();
        List<String> lines = new ArrayList<>(List.of("setblock " + x + " 64 0 recruits:recruit_block",
                "summon recruits:recruit " + (x + 2) + " 64 2"));
        for (String r : recruits) lines.add("summon " + r + " " + (x + 3) + " 64 2");
        // Ten villagers at x-5 to x+4, z -3: all close enough to the centre to count.
        for (int i = 0; i < villagers; i++) lines.add("summon minecraft:villager " + (x + i - 5) + " 64 -3");
        // The villager at 150 150 is too far to count; tick 3000 keeps to the multiple noted
        // above.
        lines.addAll(List.of("summon minecraft:villager " + (x + 150) + " 64 150", "tick 3000", "vf debug", "entities", "stop"));
        return Console.run(dir, lines.toArray(String[]::new));
    }

    private static String shieldmanHand(String out) {
        // The item after hand=1 in the entities listing.
        Matcher m = Pattern.compile("recruits:recruit_shieldman .* hand=1 (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    @Test
    void incomeIsTenPerVillagerNearTheCentreAndCapped() throws Exception {
        assertTrue(village("", 10).contains("Economia: 100\n"), "10 villagers x 10, the far one not counted");
        // 10 x 150 = 1500, cut to the cap of 1000.
        assertTrue(village("villagerIncome = 150\nmaxEconomyPoints = 1000", 10).contains("Economia: 1000\n"));
    }

    @Test
    void evolutionEquipsByTierAndTheCommandShowsTheLog() throws Exception {
        // 1450 points + 10 workers x 5 = 1500: tier 2. Beef 1, iron weapon 4 less the stone sword sold 2, chainmail 4 x 4.
        String out = village("villagerIncome = 145", 10, "recruits:recruit_shieldman");
        // The 50 worker points only pick the tier: money is 1450 - (1 + 2 + 16) = 1431.
        assertTrue(out.contains("Economia: 1431\n"), out);
        assertTrue(shieldmanHand(out).matches("minecraft:iron_(sword|axe)"), out);

        int x = centre();
        // Al starts 200 blocks west of the centre, where /vf evolution finds no faction; with no
        // villagers the pass cannot afford the promotion; from the console the command is refused.
        out = Console.run("login Al " + (x - 200) + " 64 0", "op Al", "as Al /vf evolution",
                "setblock " + x + " 64 0 recruits:recruit_block", "summon recruits:recruit " + (x + 2) + " 64 2",
                "summon recruits:recruit " + (x + 3) + " 64 2", "tick 3000", "tp Al " + x + " 64 3", "as Al /vf evolution", "vf evolution", "stop");
        assertTrue(out.contains("Al: Nessuna fazione trovata nelle vicinanze."), out);
        assertTrue(out.contains("Al: === Ultima Evoluzione ===\nFazione: village_" + x + "_64_0\n\n  Promozione fallita: fondi insufficienti."), out);
        assertTrue(out.contains("Comando disponibile solo per giocatori."), out);
    }

    @Test
    void aBowIsEnchantedOnceNotOnEveryPass() throws Exception {
        // 100 points at tick 3000: bread 1, Power I 3, leather 2 x 4; a hundred ticks of passes then buy nothing more
        int x = centre();
        List<String> lines = new ArrayList<>(List.of("setblock " + x + " 64 0 recruits:recruit_block",
                "summon recruits:recruit " + (x + 2) + " 64 2", "summon recruits:bowman " + (x + 3) + " 64 2"));
        for (int i = 0; i < 10; i++) lines.add("summon minecraft:villager " + (x + i - 5) + " 64 -3");
        // tick 2900 brings this run to 6000 ticks, a multiple of 3000.
        lines.addAll(List.of("tick 3000", "tick 100", "vf debug", "tick 2900", "stop"));
        String out = Console.run(lines.toArray(String[]::new));
        // 100 - (1 + 3 + 8) = 88, and the passes in the next 100 ticks leave it unchanged.
        assertTrue(out.contains("Economia: 88\n"), out);
    }

    @Test
    void tierThresholdsPickMaterialAndPrice() throws Exception {
        // 1440 + 50 < 1500: tier 1, the stone sword is kept; bread 1, leather 2 x 4.
        String out = village("villagerIncome = 144", 10, "recruits:recruit_shieldman");
        // 1440 - (1 + 8) = 1431.
        assertTrue(out.contains("Economia: 1431\n"), out);
        assertEquals("minecraft:stone_sword", shieldmanHand(out));
        // 6000 + 50: tier 3. Golden carrots 1, diamond weapon 8 less 2 for the stone sword, diamond armour 8 x 4.
        out = village("villagerIncome = 600", 10, "recruits:recruit_shieldman");
        // 6000 - (1 + 6 + 32) = 5961.
        assertTrue(out.contains("Economia: 5961\n"), out);
        assertTrue(shieldmanHand(out).matches("minecraft:diamond_(sword|axe)"), out);
    }

    @Test
    void promotionReplacesThePlainRecruitForItsCost() throws Exception {
        // 12 points: bread 1, promotion 10, the bread sold back 1, the newcomer's food 1; then too poor for anything else.
        String out = village("villagerIncome = 1", 12, "recruits:recruit");
        Matcher plain = Pattern.compile("Summoned new recruits:recruit (\\S+)").matcher(out);
        // The first summon is the leader; the second match is the plain recruit that gets
        // promoted.
        assertTrue(plain.find() && plain.find(), out);
        assertFalse(out.contains("recruits:recruit " + plain.group(1) + " "), "the plain recruit is gone");
        assertTrue(Pattern.compile("recruits:(recruit_shieldman|bowman|crossbowman|nomad) .* team=village_").matcher(out).find(), out);
        // 12 - 1 - 10 + 1 - 1 = 1; Recruit: 2 counts the leader and the promoted one.
        assertTrue(out.contains("Economia: 1\nRecruit: 2\n"), "the plain recruit left the faction's list: " + out);
    }
}
