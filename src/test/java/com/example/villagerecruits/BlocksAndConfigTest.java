/*
 * Drives the mod's two spawner blocks and its config file through Console runs, then asserts on
 * the printed console text. Each test places blocks, ticks, and queries blocks or entities so that
 * the output shows what was built or spawned. The config test runs twice on one folder and edits
 * the written TOML between the runs, so the second run must read the new income.
 */
package com.example.villagerecruits;

import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/** The villager spawner, the tower spawner and the config file. */
class BlocksAndConfigTest {

    /**
     * The position is matched with a space on each side, so "5 65 5" cannot match inside a line
     * printed for "15 65 5".
     */
    private static long villagersAt(String out, String pos) {
        return out.lines().filter(l -> l.startsWith("minecraft:villager ") && l.contains(" " + pos + " ")).count();
    }

    @Test
    void basicVillagerSpawnerSpawnsSixteenUnlessDisabled() throws Exception {
        // The second spawner is placed while spawning is disabled, and "vr enable_spawner" comes
        // only after the entities listing, so that listing shows the disabled state.
        String out = Console.run("setblock 5 64 5 village_recruits:basic_villager_spawner", "tick 2", "block 5 64 5",
                "vr disable_spawner", "setblock 8 64 8 village_recruits:basic_villager_spawner", "tick 2",
                "block 8 64 8", "entities minecraft:villager", "vr enable_spawner", "stop").replace("\r", "");
        // Sixteen villagers are expected one block above the first spawner, at 5 65 5.
        assertEquals(16, villagersAt(out, "5 65 5"), out);
        assertTrue(out.contains("Spawner disabilitato.\n"), out);
        assertEquals(0, villagersAt(out, "8 65 8"), out);
        // "minecraft:air" printed just before the disable message means the first spawner had
        // removed itself by the time its block was queried.
        assertTrue(out.contains("minecraft:air\nSpawner disabilitato."), out);
        // While spawning is disabled, the second spawner block stays in place.
        assertTrue(out.contains("Changed the block at 8, 64, 8\nvillage_recruits:basic_villager_spawner\n"), out);
        assertTrue(out.contains("Spawner abilitato."), out);
    }

    @Test
    void towerSpawnerPlacesTheTowerOncePerChunk() throws Exception {
        List<String> tickets = new ArrayList<>();
        String out = Console.run("setblock 40 70 40 village_recruits:tower_spawner", "tick 2",
                (Function<String, String>) o -> {
                    // This Function line runs only when the console reaches it, after "tick 2", so
                    // the list is captured once the tower is built; the returned string is the
                    // next console command.
                    tickets.addAll(ServerLifecycleHooks.getCurrentServer().m_129783_().m_7726_().tickets());
                    return "block 40 70 40";
                }, "block 39 64 39", "block 40 64 40", "block 40 67 40",
                "setblock 44 64 44 village_recruits:tower_spawner", "tick 2", "block 44 64 44", "stop").replace("\r", "");
        // the spawner is gone; the placeholder's 3x3 base sits on the ground with its column in the middle
        assertTrue(out.contains("minecraft:air\nminecraft:stone_bricks\nminecraft:stone_bricks\nminecraft:stone_bricks\n"), out);
        // a second spawner in the same chunk removes itself without building
        assertTrue(out.contains("Changed the block at 44, 64, 44\nminecraft:air\n"), out);
        assertEquals(List.of(), tickets, "the chunk ticket is released once the tower stands");
    }

    @Test
    void configIsWrittenAndEditedIncomeIsRead() throws Exception {
        // One temporary folder serves both runs, so the second run reads the config file that the
        // first one wrote.
        Path dir = Files.createTempDirectory("vr-config");
        // a village and 80 villagers (5 spawners): 75 or more near the centre, so no babies join the count
        String[] lines = {"setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "setblock 5 64 5 village_recruits:basic_villager_spawner", "setblock 5 64 -5 village_recruits:basic_villager_spawner",
                "setblock -5 64 5 village_recruits:basic_villager_spawner", "setblock -5 64 -5 village_recruits:basic_villager_spawner",
                "setblock 10 64 0 village_recruits:basic_villager_spawner", "tick 3000", "vf debug", "stop"};
        String out = Console.run(dir, lines);
        // The expected 800 is 80 villagers times the default income of 10.
        assertTrue(out.contains("Economia: 800"), out); // 80 x 10
        Path file = dir.resolve("config/village_recruits-common.toml");
        String toml = Files.readString(file);
        assertTrue(toml.contains("#Money produced by each normal villager (not recruits)."), toml);
        assertTrue(toml.contains("villagerIncome = 10"), toml);
        assertTrue(toml.contains("maxTier = 3") && toml.contains("interruptNotifyRadius = 100"), toml);

        Files.writeString(file, toml.replace("villagerIncome = 10", "villagerIncome = 20"));
        // Starting at index 2 drops the recruit block and the recruit summon but keeps the five
        // spawners, the tick and the debug query.
        out = Console.run(dir, Arrays.copyOfRange(lines, 2, lines.length)); // entities are not saved
        assertTrue(out.contains("Economia: 2400"), out); // 800 + 80 x 20
    }
}
