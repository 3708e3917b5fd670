// Stand-in of Recruits' RecruitsClaimManager (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import com.talhanation.recruits.RecruitsConsole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public class RecruitsClaimManager {
    private final List<RecruitsClaim> claims = new ArrayList<>();
    private final Map<Long, RecruitsClaim> byChunk = new HashMap<>();

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xffffffffL);
    }

    /** The claim holding that chunk, or null. */
    public RecruitsClaim getClaim(ChunkPos chunk) {
        return chunk == null ? null : byChunk.get(key(chunk.f_45578_, chunk.f_45579_));
    }

    public List<RecruitsClaim> getAllClaims() {
        return new ArrayList<>(claims);
    }

    /** Adds the claim (or re-indexes its chunks) and saves; a chunk belongs to one claim only. */
    public void addOrUpdateClaim(ServerLevel level, RecruitsClaim claim) {
        if (!claims.contains(claim)) claims.add(claim);
        byChunk.values().removeIf(c -> c == claim);
        for (ChunkPos c : claim.getClaimedChunks()) byChunk.put(key(c.f_45578_, c.f_45579_), claim);
        if (level != null) RecruitsConsole.save(level);
    }

    public void removeClaim(ServerLevel level, RecruitsClaim claim) {
        claims.remove(claim);
        byChunk.values().removeIf(c -> c == claim);
        if (level != null) RecruitsConsole.save(level);
    }

    /** Recruits sends the claims to every client's map; the stand-in's clients read the server state directly. */
    public void broadcastClaimsToAll(ServerLevel level) {
    }

    public void clear() {
        claims.clear();
        byChunk.clear();
    }
}
