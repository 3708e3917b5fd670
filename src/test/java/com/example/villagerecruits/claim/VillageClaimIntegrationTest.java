package com.example.villagerecruits.claim;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.RecruitsConsole;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The claim lookups over the Recruits claim manager. */
class VillageClaimIntegrationTest {

    @Test
    void claimLookups() throws Exception {
        Path dir = Files.createTempDirectory("vr-claims");
        Main.loadMods(dir);
        // A new temporary folder gives a new world with no saved claims.
        ServerLevel level = new MinecraftServer(dir.resolve("world")).m_129783_();
        RecruitsConsole.load(level); // empty managers for this new world

        String id = "village_test_claims";
        BlockPos center = new BlockPos(100, 64, 100);
        VillageFaction faction = VillageFactionManager.getOrCreate(id);
        try {
            faction.center = center;
            assertFalse(VillageClaimIntegration.hasClaim(level, id));

            VillageClaimIntegration.ensureVillageClaim(level, faction);
            // Calling it again must not add a second claim.
            VillageClaimIntegration.ensureVillageClaim(level, faction); // no second claim
            assertEquals(1, ClaimEvents.recruitsClaimManager.getAllClaims().size());
            assertTrue(VillageClaimIntegration.hasClaim(level, id));

            // Chunk (7, 5) sits diagonally next to the centre chunk (6, 6), inside its 3x3 claim.
            BlockPos inNeighbourChunk = new BlockPos(100 + 16, 70, 100 - 16);
            assertEquals(id, VillageClaimIntegration.getFactionIdAt(level, center));
            assertEquals(id, VillageClaimIntegration.getFactionIdAt(level, inNeighbourChunk));
            // 148 >> 4 is chunk 9, three chunks east and outside the claim.
            assertNull(VillageClaimIntegration.getFactionIdAt(level, new BlockPos(100 + 16 * 3, 64, 100)));

            assertEquals(List.of(center), VillageClaimIntegration.getCentersForFaction(level, id));
            assertTrue(VillageClaimIntegration.getCentersForFaction(level, "village_without_claims").isEmpty());
            assertEquals(Map.of(center, id), VillageClaimIntegration.getAllCentersWithFactions(level));
            assertEquals(center, VillageClaimIntegration.getCenterFromClaim(level, id));
            assertNull(VillageClaimIntegration.getCenterFromClaim(level, "village_without_claims"));
            assertEquals(center, VillageClaimIntegration.getClaimCenterAt(level, inNeighbourChunk));
            assertNull(VillageClaimIntegration.getClaimCenterAt(level, new BlockPos(-500, 64, -500)));
            assertEquals(id, VillageClaimIntegration.getFactionIdAtClaimCenter(level, center));

            // a new centre overlapping the claim is refused; a free one is claimed
            assertFalse(VillageClaimIntegration.createVillageClaimAt(level, faction, new BlockPos(140, 64, 100)));
            BlockPos second = new BlockPos(300, 64, 300);
            // Chunk 18 has no neighbour claimed.
            assertTrue(VillageClaimIntegration.createVillageClaimAt(level, faction, second));
            // getCentersForFaction is expected to list this second centre after the main one once
            // it is added here.
            faction.additionalCenters.add(second);
            assertEquals(List.of(center, second), VillageClaimIntegration.getCentersForFaction(level, id));
        } finally {
            // Drop the faction and reload the managers from this world so later tests in the JVM
            // don't find them.
            VillageFactionManager.getFactions().remove(id);
            RecruitsConsole.load(level);
        }
    }
}
