/*
 * Writes a config with expansion cost 1 and villager income 1000, then sets up Alex leading red
 * beside an enemy village. It opens the command map through the click sequence that
 * FactionCommandTest shares, then drives the marker menu with clicks and a key press. It checks
 * that exactly two messages reach Alex (an attack, then a settlement), that the enemy colour was
 * drawn, and that logging out clears the client cache.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.network.VRClientCache;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The leader's command map (own class: its config, expansion cost 1, is read once per JVM). */
class CommandMapTest {

    @Test
    void menuAttackBuildEscAndLogout() throws Exception {
        Path dir = Files.createTempDirectory("vr-map");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/village_recruits-common.toml"),
                "[expansion]\n\tcost = 1\n[economy]\n\tvillagerIncome = 1000\n");
        String[] setup = {"login Alex 300 64 300", "recruits faction red Alex", "recruits claim red 300 300",
                "summon recruits:recruit 302 64 302", "summon recruits:recruit 303 64 302",
                "summon recruits:recruit 304 64 302", "summon recruits:recruit 305 64 302",
                "summon recruits:recruit 306 64 302", "summon minecraft:villager 305 64 305",
                "summon minecraft:villager 306 64 305", "setblock 0 64 0 recruits:recruit_block",
                "summon recruits:recruit 2 64 2", "tick 3000", "recruits relation red village_0_64_0 enemy"};
        // A right click on red's marker at 213 120 opens its menu. The first pick is cancelled
        // with key 256, so the next click on the enemy at 176 82 sends nothing. The second pick
        // attacks the enemy, and the third chooses the lower entry at 220 140 and builds at 100
        // 100.
        String[] map = {"client click 213 120 right", "client render", "client click 220 125 left", "client key 256",
                "client click 176 82 left", // pick cancelled: nothing sent
                "client click 213 120 right", "client click 220 125 left", "client click 176 82 left",
                "client click 213 120 right", "client click 220 140 left", "client click 100 100 left",
                "client logout", "stop"};
        // Setup, the shared map-opening clicks and the menu steps are joined in this order into
        // one console run.
        String[] lines = java.util.stream.Stream.of(setup, FactionCommandTest.COMMAND_MAP, map)
                .flatMap(java.util.stream.Stream::of).toArray(String[]::new);
        String out = Console.run(dir, lines);
        assertTrue(out.contains("\"Attack\"") && out.contains("\"Build village\""), out);
        assertTrue(out.contains("key taken by a listener"), out);
        List<String> told = out.lines().filter(l -> l.startsWith("Alex: [Village Recruits] ")).toList();
        // Only two messages arrive because the cancelled pick sent no packet.
        assertEquals(2, told.size(), out);
        assertEquals("Alex: [Village Recruits] Attack launched against village_0_64_0.", told.get(0));
        assertTrue(told.get(1).startsWith("Alex: [Village Recruits] Settlers dispatched ("), out);
        assertTrue(out.contains("colour=FFFF5555"), out);
        // VRClientCache is static, so it is read straight after the run to check that "client
        // logout" emptied it.
        assertTrue(VRClientCache.markers.isEmpty() && !VRClientCache.hasOverview, "logging out empties the cache");
    }
}
