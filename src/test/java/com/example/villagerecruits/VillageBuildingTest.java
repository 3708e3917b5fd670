package com.example.villagerecruits;

import com.example.villagerecruits.api.StructureOverrideAPI;
import com.example.villagerecruits.api.TowerAPI;
import com.example.villagerecruits.structures.VanillaStructureLists;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Roads, slots and auto builder, /build_barracks, structure APIs; slot spacing, template rotation. */
class VillageBuildingTest {

    static final ResourceLocation BARRACKS = new ResourceLocation("village_recruits", "barracks");

    /** A village at 0 64 0 with ten recruits (the road pad and arms lie at y 62, the centre's y - 2). */
    static String[] village(String... then) {
        List<String> l = new ArrayList<>(List.of("setblock 0 64 0 recruits:recruit_block"));
        // Two rows of five: i from 0 to 9 gives x = i % 5 in 0..4 and z = 1 + i / 5 in 1..2, all
        // beside the block.
        for (int i = 0; i < 10; i++) l.add("summon recruits:recruit " + (i % 5) + " 64 " + (1 + i / 5));
        l.addAll(List.of(then));
        return l.toArray(String[]::new);
    }

    /** The block ids printed by the `block` lines, in order. */
    static List<String> blocks(String out) {
        // This relies on no other output line starting with "minecraft:".
        return out.lines().filter(s -> s.startsWith("minecraft:")).toList();
    }

    @Test
    void roadArmsAroundTheCentre() throws Exception {
        // After one tick the arm's spot is still dirt. After 400 ticks, all four arm points 10
        // blocks out are path, the block above stays air and an off-arm spot stays grass.
        List<String> b = blocks(Console.run(village("tick 1", "block 10 62 0", "tick 400",
                "block 10 62 0", "block -10 62 0", "block 0 62 10", "block 0 62 -10", "block 10 63 0", "block 10 62 10", "stop")));
        assertEquals(List.of("minecraft:dirt", "minecraft:dirt_path", "minecraft:dirt_path", "minecraft:dirt_path",
                "minecraft:dirt_path", "minecraft:air", "minecraft:grass_block"), b);
    }

    @Test
    void hillFallsGentlyFromARaisedPad() throws Exception {
        // a centre at y 68 puts the pad at y 66; just past the west arm's end the hill is one block lower
        List<String> b = blocks(Console.run("setblock 0 68 0 recruits:recruit_block", "summon recruits:recruit 1 68 1",
                "tick 400", "block -63 65 0", "stop"));
        assertEquals(List.of("minecraft:grass_block"), b);
    }

    @Test
    void autoBuilderPutsABuildingInTheFirstSlot() throws Exception {
        // First slot: 14 blocks out along +x, 10 to the side; each template has a plank floor at the slot.
        List<String> b = blocks(Console.run(village("tick 1", "block 14 63 -10", "tick 1500", "block 14 63 -10", "stop")));
        assertEquals(List.of("minecraft:grass_block", "minecraft:oak_planks"), b);
    }

    @Test
    void buildBarracks() throws Exception {
        String out = Console.run(village("login Alex 3 64 3", "op Alex", "tick 1", "as Alex /build_barracks",
                "tick 400", "as Alex /build_barracks", "stop"));
        // Order matters: at tick 1 no slot is ready yet, and the second call, 400 ticks later,
        // builds.
        assertTrue(out.indexOf("Alex: Nessuno slot disponibile!")
                < out.indexOf("Alex: Barracks costruita nel villaggio village_0_64_0"), out);
        assertTrue(out.contains("Alex: Barracks costruita nel villaggio village_0_64_0"), out);
        // This run is a new world with no village.
        out = Console.run("login Alex 3 64 3", "op Alex", "as Alex /build_barracks", "stop");
        assertTrue(out.contains("Alex: Nessun villaggio trovato nelle vicinanze!"), out);
    }

    /**
     * The structure APIs with the tower spawner and auto builder rules: TowerAPI's weights pick the tower
     * spawner's template; the house list set through StructureOverrideAPI is what the auto builder builds;
     * slots closer than 12 blocks to an earlier slot are skipped; every rotated building is centred on its slot.
     */
    @Test
    void apisChooseTheStructuresRotatedOntoSpacedSlots() throws Exception {
        ResourceLocation plains = new ResourceLocation("minecraft", "plains");
        // These are copies of the shared static lists, put back in the finally so that later tests
        // see them unchanged.
        var houses = new HashMap<>(VanillaStructureLists.HOUSES);
        var work = new HashMap<>(VanillaStructureLists.WORK);
        // Weight 0 means the default tower is never chosen, so the barracks, at weight 3, is the
        // only pick.
        TowerAPI.addForBiome(plains, TowerAPI.DEFAULT_STRUCTURE, 0);
        TowerAPI.addForBiome(plains, BARRACKS, 3);
        StructureOverrideAPI.replaceHouses("plains", List.of());
        StructureOverrideAPI.replaceWork("plains", List.of());
        StructureOverrideAPI.addHouse("plains", BARRACKS);
        // Slots 10 to the side of each arm at 14 and 29 blocks out; (+-10, +-14) lie within 12 of (+-14, +-10).
        int[][] slots = {{14, -10}, {14, 10}, {29, -10}, {29, 10}, {-14, -10}, {-14, 10}, {-29, -10}, {-29, 10},
                {-10, 29}, {10, 29}, {-10, -29}, {10, -29}};
        // Reads 0 to 4 take two corners and the middle of the first spawner's building, then a
        // corner and the middle of the second. Corners sit 2 blocks off the spawner, and the
        // middle is air.
        List<String> lines = new ArrayList<>(List.of(village("setblock 200 64 200 village_recruits:tower_spawner",
                "setblock 300 64 200 village_recruits:tower_spawner", "tick 2000",
                "block 198 65 198", "block 202 65 202", "block 200 65 200", "block 302 65 198", "block 300 65 200")));
        for (int[] s : slots)   // the barracks: 5x5 plank floor, stone bricks on its four corners
            for (int[] c : new int[][]{{-2, -2}, {-2, 2}, {2, -2}, {2, 2}}) lines.add("block " + (s[0] + c[0]) + " 64 " + (s[1] + c[1]));
        // These are four points where a slot would fall 10 blocks out along an arm and 14 to the
        // side; they must stay air.
        for (int[] s : new int[][]{{10, 14}, {-10, 14}, {10, -14}, {-10, -14}}) lines.add("block " + s[0] + " 63 " + s[1]);
        lines.add("stop");
        List<String> b;
        try {
            b = blocks(Console.run(lines.toArray(String[]::new)));
        } finally {
            TowerAPI.BIOME_STRUCTURES.remove(plains);
            VanillaStructureLists.HOUSES.putAll(houses);
            VanillaStructureLists.WORK.putAll(work);
        }
        String brick = "minecraft:stone_bricks", air = "minecraft:air";
        // Indices: 5 spawner reads, then 12 slots × 4 corners = 48 reads (5..52), then 4 skipped
        // spots (53..56).
        assertEquals(List.of(brick, brick, air, brick, air), b.subList(0, 5), "barracks, not the weight-0 tower");
        assertEquals(Collections.nCopies(48, brick), b.subList(5, 53), "a centred barracks on every slot");
        assertEquals(Collections.nCopies(4, air), b.subList(53, 57), "no slot next to another");
    }
}
