/*
 * Tests the world map markers, the faction screens' Command button and the network packets. Most
 * tests join the shared SETUP with their own console steps through run and then match the render
 * output (fills, colours, centred text) or the chat lines sent to Alex. The packet test skips the
 * console: it encodes packets into FriendlyByteBufs, decodes them, and checks the static
 * VRClientCache or the re-encoded bytes. CommandMapTest reuses SETUP and COMMAND_MAP.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.network.C2SCommandAttack;
import com.example.villagerecruits.network.C2SCommandBuild;
import com.example.villagerecruits.network.Marker;
import com.example.villagerecruits.network.S2CMarkerData;
import com.example.villagerecruits.network.S2COverviewData;
import com.example.villagerecruits.network.VRClientCache;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The map markers, the command button and the command packets: Alex leads red (2 recruits at 300 300);
 * village_0_64_0 (1 recruit) is its ENEMY.
 */
class FactionCommandTest {
    /**
     * Red claims around 300 300 and gets two recruits. The recruit block at 0 0 with one recruit
     * gives village_0_64_0, which the last line makes red's enemy; the marker colours and the
     * attack checks depend on that relation.
     */
    static final String[] SETUP = {"login Alex 300 64 300", "recruits faction red Alex", "recruits claim red 300 300",
            "summon recruits:recruit 302 64 302", "summon recruits:recruit 303 64 302",
            "setblock 0 64 0 recruits:recruit_block", "summon recruits:recruit 2 64 2",
            "recruits relation red village_0_64_0 enemy"};
    /** Faction screen, "Command", "View on Map", zoom out to 1/8 (red at 213 120, the enemy at 176 82). */
    static final String[] COMMAND_MAP = {"client open faction_inspection", "client click 200 205 left",
            "client click 213 140 left", "client click 389 226 left", "client click 389 226 left", "client click 389 226 left"};

    /**
     * Flattens the given arrays, in argument order, into one list of console lines.
     */
    static String run(String[]... parts) throws Exception {
        return Console.run(Stream.of(parts).flatMap(Stream::of).toArray(String[]::new));
    }

    @Test
    void mapShowsMarkersWithRelationAndRecruits() throws Exception {
        // Three clicks at 389 226 zoom out to 1/8, the same as in COMMAND_MAP, which puts red at
        // 213 120 and the enemy at 176 82.
        String out = run(SETUP, new String[]{"client open world_map", "client click 389 226 left",
                "client click 389 226 left", "client click 389 226 left", "client render", "stop"});
        // Each marker is a 7x7 fill around its point (210 to 216 around 213), green for the
        // player's own faction. Its recruit count is centred on the same x.
        assertTrue(out.contains("fill 210,116 to 216,122 colour=FF55FF55"), out);
        assertTrue(out.contains("colour=55FF55 centered=213 \"2\""), out);
        assertTrue(out.contains("fill 173,79 to 179,85 colour=FFFF5555"), out);
        assertTrue(out.contains("colour=FF5555 centered=176 \"1\""), out);
    }

    @Test
    void commandButtonOpensTheOverviewForTheLeaderOnly() throws Exception {
        String out = run(SETUP, new String[]{"client open faction_inspection", "client click 200 205 left",
                "client render", "client click 213 160 left", "login Carl 0 64 100", "recruits faction blue Carl",
                "recruits faction blue Alex", "client open faction_inspection", "client render", "stop"});
        // The output is split at the team join: before it Alex leads red, after it Alex is only a
        // member of Carl's blue.
        int joined = out.indexOf("Alex joined its team");
        String leader = out.substring(0, joined), member = out.substring(joined);
        assertTrue(leader.contains("pressed button \"Command\"\nscreen: FactionOverviewScreen"), out);
        assertTrue(leader.contains("\"Villages: 1\"") && leader.contains("\"Economy: 0\""), out);
        assertTrue(leader.contains("pressed button \"Back\"\nscreen: FactionInspectionScreen"), out);
        // A member still sees the faction name, but the Command button is not shown.
        assertTrue(member.contains("\"Faction: blue\"") && !member.contains("\"Command\""), out);
    }

    @Test
    void serverRefusesBadCommands() throws Exception {
        // Clicking red's own marker as the target sends nothing, so that step adds no message.
        // Each later attack or build that is sent produces one refusal, and these refusals must
        // appear in the same order as the list below.
        String out = run(SETUP, COMMAND_MAP, new String[]{
                "client click 213 120 right", "client click 220 125 left", "client click 213 120 left", // own: not sent
                "siege 0 0 red", "client click 176 82 left",
                "client click 213 120 right", "client click 220 125 left", "siege 300 300 village_0_64_0",
                "client click 176 82 left",
                "client click 213 120 right", "client click 220 140 left", "client click 100 100 left",
                "login Carl 0 64 100", "recruits faction blue Carl", "team join blue Alex",
                "client click 213 120 right", "client click 220 125 left", "client click 176 82 left",
                "client click 213 120 right", "client click 220 140 left", "client click 100 100 left", "stop"});
        String p = "Alex: [Village Recruits] ";
        // No tick runs in this test, so red's economy is still 0 when the build is checked.
        assertEquals(List.of(p + "Invalid attack target.", p + "That village is not yours.",
                        p + "Not enough money to build a village (need 5000, have 0).",
                        p + "Only the faction leader can command attacks.", p + "Only the faction leader can found villages."),
                out.lines().filter(l -> l.startsWith(p)).toList(), out);
    }

    @Test
    void packetsSurviveEncodeAndDecode() {
        // Both server packets are written into one buffer and must be decoded in the same order in
        // which they were encoded.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        new S2COverviewData(3, 1234).encode(buf);
        new S2CMarkerData(List.of(new Marker(new BlockPos(10, 64, -20), "red", 7, Marker.REL_ENEMY))).encode(buf);
        // The context has a null sender and the client direction; handle stores the decoded values
        // in the static VRClientCache.
        NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
        S2COverviewData.handle(S2COverviewData.decode(buf), () -> ctx);
        S2CMarkerData.handle(S2CMarkerData.decode(buf), () -> ctx);
        assertTrue(VRClientCache.hasOverview);
        assertEquals(List.of(3, 1234), List.of(VRClientCache.villageCount, VRClientCache.economyPoints));
        Marker m = VRClientCache.markers.get(0);
        assertEquals(List.of(new BlockPos(10, 64, -20), "red", 7, Marker.REL_ENEMY),
                List.of(m.center, m.factionId, m.recruitCount, m.relation));

        // The client packets are encoded into one buffer, decoded, and re-encoded into a second
        // one. Reading three BlockPos back checks the field order: first the attack's two
        // positions, then the build position.
        FriendlyByteBuf in = new FriendlyByteBuf(), out = new FriendlyByteBuf();
        new C2SCommandAttack(new BlockPos(1, 64, 2), new BlockPos(-300, 70, 400)).encode(in);
        new C2SCommandBuild(new BlockPos(5, 0, -6)).encode(in);
        C2SCommandAttack.decode(in).encode(out);
        C2SCommandBuild.decode(in).encode(out);
        assertEquals(List.of(new BlockPos(1, 64, 2), new BlockPos(-300, 70, 400), new BlockPos(5, 0, -6)),
                List.of(out.m_130135_(), out.m_130135_(), out.m_130135_()));
    }
}
