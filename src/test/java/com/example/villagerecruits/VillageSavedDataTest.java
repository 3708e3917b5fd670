/*
 * Checks what survives and what is reset across a world's lifecycle, using Console.run scripts.
 * Some tests run twice on the same temporary directory, so the second run loads what the first
 * saved. The tests cover restored factions, centres and scoreboard teams, the removal of factions
 * with no centre and no recruits, and the emptying of static state such as VillageSlots when stop
 * unloads the world. Some checks read the mod's static managers directly from the test, which
 * works because the runs execute in the test's own JVM.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.assessment.FactionAssessment;
import com.example.villagerecruits.assessment.FactionAssessmentManager;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.structures.VillageSlots;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/** Saved data across a restart, cleanup of empty factions, world unload resets. */
class VillageSavedDataTest {

    @Test
    void aRestartKeepsFactionsCentresAndTeams() throws Exception {
        // A fresh directory is passed to both runs below, so the second run reads the world the
        // first one saved.
        Path dir = Files.createTempDirectory("vr-world");
        Console.run(dir, "setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "login Alex 6 64 6", "recruits faction red Alex", "recruits claim red 300 300",
                "summon recruits:recruit 300 64 300", "tick 200", "stop");
        // This run issues no founding or claim commands, so the factions, centres and team
        // asserted below must come from the saved data.
        String out = Console.run(dir, "villcenters", "vr_centers", "summon recruits:recruit 2 64 2", "tick 5",
                "entities recruits:recruit", "stop");
        assertTrue(out.contains("=== Fazione: village_0_64_0 ===\n[PRINCIPALE] 0 64 0"), out);
        assertTrue(out.contains("=== Fazione: red ===\n[PRINCIPALE] 296 64 296"), out);
        assertTrue(out.contains("Centro BlockPos{x=296, y=64, z=296} → fazione: red"), out);
        // A recruit summoned near the restored centre after the restart still ends up on
        // village_0_64_0's team.
        assertTrue(out.lines().anyMatch(l -> l.startsWith("recruits:recruit") && l.contains("team=village_0_64_0")),
                "the faction's scoreboard team is kept with the world: " + out);
    }

    @Test
    void factionsWithNoCentreAndNoRecruitsAreRemoved() throws Exception {
        Console.run("stop"); // loads the mods
        VillageFactionManager.getOrCreate("ghost");  // nothing at all: VillageFactionManager.cleanupEmptyFactions
        VillageFactionManager.getOrCreate("red");    // a Recruits faction but no centre, no recruits: the 5-minute cleanup
        // 6200 ticks cover the 5-minute cleanup, which is 6000 ticks at 20 per second, with 200 to
        // spare.
        String out = Console.run("login Alex 6 64 6", "recruits faction red Alex", "tick 6200", "villcenters", "stop");
        assertTrue(out.contains("[VR CLEANUP] Rimozione fazione ghost"), out);
        assertTrue(out.contains("[VR CLEANUP] Eliminazione fazione senza centro e senza recruit: red"), out);
        // With both factions removed, villcenters has nothing left to list.
        assertTrue(out.contains("[VR CENTERS] Nessuna fazione trovata."), out);
    }

    @Test
    void stopUnloadsTheWorldAndResetsTheSlots() throws Exception {
        Path dir = Files.createTempDirectory("vr-world");
        // The run must leave the slots file on disk after stop, as checked below.
        String out = Console.run(dir, "setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "tick 1300", "stop");
        assertTrue(out.contains("[VR DEBUG] World unload → reset totale sistemi"), out);
        assertTrue(Files.exists(dir.resolve("world/data/village_slots.dat")), "slots were made and saved");
        // VillageSlots is static, so stop has to empty it, or the next run in this JVM would start
        // with this world's slots.
        assertTrue(VillageSlots.getAll().isEmpty());

        // the next world's game time starts at 0 again: its centres and assessments are not held back by the last one's
        FactionAssessment[] assessed = new FactionAssessment[1];
        // The Function step runs after vr_centers and reads the assessment while the world is
        // still loaded, then returns stop.
        out = Console.run("setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "summon recruits:recruit 3 64 2", "tick 200", "vr_centers", (Function<String, String>) o -> {
                    assessed[0] = FactionAssessmentManager.get("village_0_64_0");
                    return "stop";
                });
        assertTrue(out.contains("Centro BlockPos{x=0, y=64, z=0} → fazione: village_0_64_0"), out);
        // Two recruits were summoned in this run, so a total of 2 shows that no member from the
        // previous world carried over.
        assertEquals(2, assessed[0].totalMembers);
    }
}
