/*
 * Tests villager population features by watching villagers as they join the level. Watcher is
 * registered on the Forge event bus once, when the class loads. It appends each joining villager
 * to JOINED and passes it to the setup hook, which a test sets to adjust villagers before the run
 * goes on. Tests either count villager lines at a centre's position in the entities listing, or
 * read the kept Villager objects after the run. JOINED, setup and the registration all outlive a
 * single test, so each test that indexes JOINED clears it first, and setup keeps whatever the last
 * test assigned.
 */
package com.example.villagerecruits;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** Babies and their limit, growth and food, workstations (the POI patch at setup). */
class VillagerPopulationJobsTest {

    /** Every villager that joins the level, in order (the host's view, read after the run). */
    static final List<Villager> JOINED = new ArrayList<>();
    /** Prepares each summoned villager as it joins (null: none). */
    static Consumer<Villager> setup;

    public static class Watcher {
        @SubscribeEvent
        public void onJoin(EntityJoinLevelEvent event) {
            // Any joining entity that is not a Villager is ignored.
            if (!(event.getEntity() instanceof Villager v)) return;
            JOINED.add(v);
            // The hook is called only when a test has set one.
            if (setup != null) setup.accept(v);
        }
    }

    static {
        // Runs in the static initializer, so the watcher is registered once per JVM and never
        // removed.
        MinecraftForge.EVENT_BUS.register(new Watcher());
    }

    /**
     * Counts villager lines listed at exactly 0 65 0, one block above the recruit block at 0 64 0,
     * where the tests expect the babies.
     */
    private static long atCentre(String out) {
        return Pattern.compile("minecraft:villager \\S+ 0 65 0 ").matcher(out).results().count();
    }

    @Test
    void fiveBabiesAppearAtTheCentre() throws Exception {
        List<Integer> agesAtJoin = new ArrayList<>();
        // Records the value read at join for every villager, including the adult summoned at 5 64
        // 5; the assertion expects exactly five negative values.
        setup = v -> agesAtJoin.add(v.m_146764_()); // the babies' spawn time follows the earlier runs in this JVM
        // The run goes 6010 ticks, 10 past one 6000-tick interval. The adult at 5 64 5 is not at 0
        // 65 0, so atCentre does not count it.
        String out = Console.run("setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "summon minecraft:villager 5 64 5", "tick 6010", "entities minecraft:villager", "stop");
        assertEquals(5, atCentre(out), out);
        assertEquals(5, agesAtJoin.stream().filter(age -> age < 0).count(), "the five are babies");
    }

    @Test
    void factionsTakeTurnsForTheirBabies() throws Exception {
        // one faction an interval: two intervals, five babies at each village
        String out = Console.run("setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
                "setblock 300 64 300 recruits:recruit_block", "summon recruits:recruit 302 64 302", "tick 12010",
                "entities minecraft:villager", "stop");
        // 12010 ticks are two 6000-tick intervals plus 10, so each of the two villages must get
        // five babies, one block above its block.
        assertEquals(5, atCentre(out), out);
        assertEquals(5, Pattern.compile("minecraft:villager \\S+ 300 65 300 ").matcher(out).results().count(), out);
    }

    @Test
    void noBabiesAtSeventyFiveVillagersAndRecruits() throws Exception {
        List<String> lines = new ArrayList<>(List.of("setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2"));
        // Places 74 villagers on a 10-wide grid, x from -5 to 4 and z from 5 to 12. With the one
        // recruit that makes 75, the count in the test name.
        for (int i = 0; i < 74; i++) lines.add("summon minecraft:villager " + (i % 10 - 5) + " 64 " + (i / 10 + 5));
        lines.addAll(List.of("tick 6010", "entities minecraft:villager", "stop"));
        // Zero villagers at 0 65 0 after the interval means no baby was spawned.
        assertEquals(0, atCentre(Console.run(lines.toArray(String[]::new))));
    }

    @Test
    void babiesGrowFastVillagersGetFoodAndMayBreedAgain() throws Exception {
        // JOINED still holds villagers from earlier runs, so it is cleared before being indexed
        // from 0.
        JOINED.clear();
        setup = v -> {
            if (v.m_20185_() < 1) v.m_146762_(-24000); // a newborn: without the mod still a baby after 2400 ticks
            else {
                v.m_146762_(6000); // breeding cooldown
                v.m_6274_().setMemory(MemoryModuleType.f_26328_, 1L);
            }
        };
        // Both villagers are summoned before any tick, so JOINED holds them in summon order: index
        // 0 from 0 64 0 and index 1 from 3 64 0.
        Console.run("summon minecraft:villager 0 64 0", "summon minecraft:villager 3 64 0", "tick 2400", "stop");
        Villager baby = JOINED.get(0), adult = JOINED.get(1);
        assertFalse(baby.m_6162_(), "grown up");
        assertEquals(0, adult.m_146764_(), "ready to breed");
        assertFalse(adult.m_6274_().m_21874_(MemoryModuleType.f_26328_));
        // Every joined villager, the grown baby and the adult alike, must hold at least 12, 8 and
        // 8 of the three items checked.
        for (Villager v : JOINED) {
            assertTrue(v.m_35311_().m_18947_(Items.f_42406_) >= 12, "bread");
            assertTrue(v.m_35311_().m_18947_(Items.f_42619_) >= 8, "carrots");
            assertTrue(v.m_35311_().m_18947_(Items.f_42620_) >= 8, "potatoes");
        }
    }

    @Test
    void poiPatchAtSetupAndVillagersWithoutJobSiteRefreshed() throws Exception {
        // Cleared again for the same reason, so indexes 0 and 1 are this run's two villagers.
        JOINED.clear();
        setup = v -> {
            if (v.m_20185_() < 1) v.m_6274_().setMemory(MemoryModuleType.f_26360_, v.m_20183_());
            v.m_6274_().setMemory(MemoryModuleType.f_26361_, v.m_20183_());
        };
        String out = Console.run("summon minecraft:villager 0 64 0", "summon minecraft:villager 3 64 0", "tick 20", "stop");
        // The patch message is expected in the output, along with the ticket limit of 5 named in
        // it.
        assertTrue(out.contains("[VillageRecruits] Patch POI completata: letti + workstation ora supportano 5 villager."), out);
        for (String poi : List.of("home", "farmer"))
            assertEquals(5, ForgeRegistries.POI_TYPES.getValue(new ResourceLocation("minecraft", poi)).maxTickets(), poi);
        // Setup gave this memory to both villagers, yet the first must keep it and the second must
        // lose it; only the first passes the if branch's check.
        assertTrue(JOINED.get(0).m_6274_().m_21874_(MemoryModuleType.f_26361_), "has a job site: left alone");
        assertFalse(JOINED.get(1).m_6274_().m_21874_(MemoryModuleType.f_26361_), "no job site: memories cleared");
    }
}
