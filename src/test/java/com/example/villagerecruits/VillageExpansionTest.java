/*
 * Checks village expansion end to end on console servers whose world folder carries a config with
 * a cost of 1, a 200-tick delay and a high villager income. Most scripts start from
 * VillageBuildingTest's ten-recruit village. Function steps read or change live state mid-run: the
 * pending expansion's settlers and target from VillageExpansionData, or a faction whose economy
 * points are set directly before expandToSpot is called. Results come from chat lines, the
 * villcenters listing, and block or entity lines from a later run on the same folder.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.data.VillageExpansionData;
import com.example.villagerecruits.expansion.VillageExpansionManager;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** Forced expansion, automatic expansion; settler death, settle-spot checks and cost. */
class VillageExpansionTest {

    /** A world folder whose config lowers the expansion cost and delay and raises the villagers' income. */
    static Path world() throws Exception {
        // Each call makes a new temporary folder, so no two tests share a world, its factions or
        // its cooldowns.
        Path dir = Files.createTempDirectory("vr-world");
        Files.createDirectories(dir.resolve("config"));
        // The values are the ones the later messages quote: with cost 1, a faction with 0 points
        // is told it needs 1, and one with 3 points pays and keeps 2.
        Files.writeString(dir.resolve("config/village_recruits-common.toml"), """
                [economy]
                villagerIncome = 1000
                [expansion]
                cost = 1
                delayTicks = 200
                minMembersToExpand = 2
                """);
        return dir;
    }

    /**
     * Returns Objects so that callers can append Function steps after the string commands; tick 1
     * runs before Alex logs in and is made op.
     */
    static List<Object> village(Object... then) {
        List<Object> l = new ArrayList<>(List.of(VillageBuildingTest.village("tick 1", "login Alex 3 64 3", "op Alex")));
        l.addAll(List.of(then));
        return l;
    }

    /**
     * The ServerLevel from m_129783_ on the current server; it is only called from Function steps
     * while a run is in progress.
     */
    static ServerLevel level() { return ServerLifecycleHooks.getCurrentServer().m_129783_(); }

    @Test
    void forcedExpansionFoundsATowerVillageWithRoadAndSlots() throws Exception {
        Path dir = world();
        // Two expansions are started, one before and one after debug is switched off, and debug is
        // then switched back on. Only the first expansion prints its spot line, while the start
        // message appears twice.
        String out = Console.run(dir, village("as Alex /village_force_expand", "tick 1500", "villcenters",
                "as Alex /village_force_expand debug false", "as Alex /village_force_expand",
                "as Alex /village_force_expand debug true", "stop").toArray(String[]::new));
        assertTrue(out.contains("Alex: [VR EXP] Spot trovato: BlockPos{"), out);
        assertEquals(2, out.split("Alex: \\[VR EXP] Espansione forzata avviata per 'village_0_64_0'\\.", -1).length - 1, out);
        assertEquals(1, out.split("Alex: \\[VR EXP] Spot trovato", -1).length - 1, "debug OFF hides the second run's lines");
        assertTrue(out.contains("Alex: [VR EXP] Debug espansione: OFF"), out);
        // Captures x, y, z and the distance of the conquered centre. The distance must be at least
        // 108, which is minDistance 120 less 12 for placement in a chunk middle.
        Matcher m = Pattern.compile("\\[CONQUISTATO] (-?\\d+) (-?\\d+) (-?\\d+) {2}\\(distanza: (\\d+)\\)").matcher(out);
        assertTrue(m.find(), out);
        assertTrue(Integer.parseInt(m.group(4)) >= 120 - 12, "at least minDistance from the centre (+ chunk middle)");
        int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2)), z = Integer.parseInt(m.group(3));
        // tower at the new centre, road arm (centre y - 1), a building in its first slot
        List<String> b = VillageBuildingTest.blocks(Console.run(dir, "block " + x + " " + (y + 2) + " " + z,
                "block " + (x + 10) + " " + (y - 1) + " " + z, "block " + (x + 14) + " " + y + " " + (z - 10), "stop"));
        // These come from a second run on the same folder: stone bricks two above the new centre,
        // a dirt path 10 blocks out at y - 1, and oak planks at the first slot, 14 out and 10 to
        // the side.
        assertEquals(List.of("minecraft:stone_bricks", "minecraft:dirt_path", "minecraft:oak_planks"), b);
    }

    @Test
    void delayedExpansionStopsWhenAllItsSettlersDie() throws Exception {
        List<UUID> settlers = new ArrayList<>();
        String[] beforeLast = new String[1];
        // The first Function reads the only pending expansion, records its settler ids and
        // teleports Alex to its target. The second kills every settler but the first, joining the
        // kill lines with newlines so that each runs. After 20 ticks, the last Function saves the
        // output so far and kills the remaining settler.
        String out = Console.run(world(), village("as Alex /village_force_expand delayed",
                (Function<String, String>) o -> {
                    VillageExpansionData.Pending p = VillageExpansionData.get(level()).pending.get(0);
                    settlers.addAll(p.settlers);
                    return "tp Alex " + p.target.m_123341_() + " 64 " + p.target.m_123343_();
                },
                (Function<String, String>) o -> String.join("\n", settlers.stream().skip(1).map(u -> "kill " + u).toList()),
                "tick 20",
                (Function<String, String>) o -> { beforeLast[0] = o; return "kill " + settlers.get(0); },
                "tick 300", "villcenters", "stop").toArray());
        // Five of the ten recruits are sent as settlers.
        assertEquals(5, settlers.size(), "half of the ten, the leader stays");
        String stopped = "] has been stopped — all the settlers were killed.";
        // With one settler still alive the stop message must not have appeared yet, so the
        // expansion ends only on the last death.
        assertFalse(beforeLast[0].contains(stopped), out);
        assertTrue(out.contains("Alex: [Village] village_0_64_0's new village at [" ), out);
        assertTrue(out.contains(stopped), out);
        assertTrue(out.contains("(Nessun centro conquistato)"), "not founded after the delay");
    }

    @Test
    void richSafeFactionExpandsByItself() throws Exception {
        // The three villagers earn under the raised villagerIncome. The script alternates 100
        // ticks and a listing 40 times, 4000 ticks in all, and expects a conquered centre in some
        // listing.
        List<Object> lines = village("summon minecraft:villager -3 64 -3", "summon minecraft:villager -4 64 -3", "summon minecraft:villager -5 64 -3");
        for (int i = 0; i < 40; i++) lines.addAll(List.of("tick 100", "villcenters"));
        lines.add("stop");
        String out = Console.run(world(), lines.toArray(String[]::new));
        assertTrue(out.contains("[CONQUISTATO] "), out);
    }

    /** Automatic expansion with most of the group not loaded (entities are not saved): too few to send, so none is sent. */
    @Test
    void tooFewLoadedMembersSendsNoSettler() throws Exception {
        Path dir = world();   // its own village id: an AI attempt leaves a cooldown for the id
        // This first run places the block at 9 64 9 and ten recruits. The second run on the same
        // folder has the village but not these recruits, and adds two bowmen and two villagers.
        List<String> lines = new ArrayList<>(List.of("setblock 9 64 9 recruits:recruit_block"));
        for (int i = 0; i < 10; i++) lines.add("summon recruits:recruit " + (5 + i % 5) + " 64 " + (10 + i / 5));
        Console.run(dir, lines.toArray(String[]::new));
        // bowmen: no promotion replaces them; one leads, the other is the only member that could go
        String out = Console.run(dir, "summon recruits:bowman 6 64 10", "summon recruits:bowman 7 64 10",
                "summon minecraft:villager 6 64 6", "summon minecraft:villager 5 64 6", "tick 4000", "entities", "stop");
        // Every recruit line must show x and z of at most two digits, with an optional leading 1
        // to 4, that is within -49 to 49, so no recruit has left for a distant spot.
        assertTrue(out.lines().filter(l -> l.startsWith("recruits:"))
                .allMatch(l -> l.matches("\\S+ \\S+ -?[1-4]?\\d -?\\d+ -?[1-4]?\\d .*")), "all stay home: " + out);
    }

    /** The player-chosen spot (the map's "Build village"): cost first, then distance and ground, then settlers. */
    @Test
    void chosenSpotChecksCostDistanceAndGround() throws Exception {
        // said collects every reply that expandToSpot passes to its consumer, in call order.
        List<String> said = new ArrayList<>();
        VillageFaction[] f = new VillageFaction[1];
        boolean[] ok = new boolean[4];
        String out = Console.run(world(), village("setblock 400 64 0 minecraft:water",
                (Function<String, String>) o -> {
                    f[0] = VillageFactionManager.getFaction("village_0_64_0");
                    // With 0 points, the first call is refused on cost. Points are then set to 3,
                    // so the later calls are decided by distance (60 60 is about 85 blocks from
                    // the centre, under 120), by ground (water placed at 400 64 0) and finally by
                    // a valid spot.
                    ok[0] = VillageExpansionManager.expandToSpot(level(), f[0], new BlockPos(400, 0, 400), said::add);
                    f[0].economyPoints = 3;
                    ok[1] = VillageExpansionManager.expandToSpot(level(), f[0], new BlockPos(60, 0, 60), said::add);
                    ok[2] = VillageExpansionManager.expandToSpot(level(), f[0], new BlockPos(400, 0, 0), said::add);
                    ok[3] = VillageExpansionManager.expandToSpot(level(), f[0], new BlockPos(400, 0, 400), said::add);
                    // The 250 ticks exceed the 200-tick delay, so the village is founded before
                    // villcenters runs.
                    return "tick 250";
                }, "villcenters", "stop").toArray());
        assertArrayEquals(new boolean[]{false, false, false, true}, ok);
        assertEquals(List.of("Not enough money to build a village (need 1, have 0).",
                "Too close to an existing village (min 120 blocks).", "That spot is in water or lava.",
                "Settlers dispatched (5). The village will be founded in ~10s unless the settlers are killed (cost 1, remaining 2)."), said);
        // The new centre is listed at 408 64 408, not at the requested 400 0 400.
        assertTrue(out.contains("[CONQUISTATO] 408 64 408"), out);
    }
}
