// Stand-in of Recruits' GUI actions as console lines (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsWorldData;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;

/** What a player does in Recruits' faction, claim and diplomacy screens, as console lines. */
public final class RecruitsConsole {
    private RecruitsConsole() {}

    private static RecruitsWorldData data(ServerLevel level) {
        return level.m_8895_().m_164861_(RecruitsWorldData::load, RecruitsWorldData::new, RecruitsWorldData.NAME);
    }

    /** Reads the factions, relations and claims saved with this world into the managers. */
    public static void load(ServerLevel level) {
        data(level).applyToManagers();
    }

    /** Marks the managers' state to be written with the world's data. */
    public static void save(ServerLevel level) {
        data(level).m_77762_();
    }

    /** Handles `recruits faction|claim|relation ...` and `siege x z <attackerId>`; false for other lines. */
    public static boolean handle(MinecraftServer server, String line) {
        String[] a = line.trim().split(" +");
        boolean recruits = a[0].equals("recruits") && a.length > 1;
        if (!recruits && !a[0].equals("siege")) return false;
        ServerLevel level = server.m_129783_();
        try {
            if (!recruits) siege(level, a);
            else switch (a[1]) {
                case "faction" -> faction(server, level, a);
                case "claim" -> claim(level, a);
                case "relation" -> relation(level, a);
                default -> System.out.println("Unknown recruits command: " + a[1]);
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            System.out.println("Usage: recruits faction <id> <leader> [maxPlayers] | recruits claim <factionId> <x> <z>"
                    + " | recruits relation <a> <b> <ally|neutral|enemy> | siege <x> <z> <attackerId>");
        }
        return true;
    }

    private static void faction(MinecraftServer server, ServerLevel level, String[] a) {
        String id = a[2];
        String name = a[3];
        UUID uuid = Player.offlineUUID(name); // the leader may be offline: a player is known by name
        Scoreboard scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(id);
        if (team == null) {
            team = scoreboard.m_83492_(id);
            team.m_83353_(Component.m_237113_(id));
        }
        scoreboard.m_6546_(name, team);
        RecruitsFaction existing = FactionEvents.recruitsFactionManager.getFactionByStringID(id);
        if (existing != null) {
            if (existing.getMembers().putIfAbsent(uuid, name) == null) existing.addPlayer(1);
            save(level);
            System.out.println("Faction " + id + " already exists; " + name + " joined its team");
            return;
        }
        RecruitsFaction faction = FactionEvents.recruitsFactionManager.addTeam(id, id, uuid,
                name, new CompoundTag(), (byte) 0, ChatFormatting.WHITE);
        faction.addPlayer(1);
        if (a.length > 4) faction.setMaxPlayers(Integer.parseInt(a[4]));
        save(level);
        System.out.println("Created faction " + id + " led by " + name);
    }

    private static void claim(ServerLevel level, String[] a) {
        String id = a[2];
        int cx = Integer.parseInt(a[3]) >> 4, cz = Integer.parseInt(a[4]) >> 4;
        if (FactionEvents.recruitsFactionManager.getFactionByStringID(id) == null) {
            System.out.println("Unknown faction " + id);
            return;
        }
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                RecruitsClaim taken = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(cx + dx, cz + dz));
                if (taken != null) {
                    System.out.println("Chunk [" + (cx + dx) + ", " + (cz + dz) + "] is already claimed by "
                            + taken.getOwnerFactionStringID());
                    return;
                }
            }
        RecruitsClaim claim = new RecruitsClaim(id + " claim " + cx + "," + cz, id);
        claim.setCenter(new ChunkPos(cx, cz));
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) claim.addChunk(new ChunkPos(cx + dx, cz + dz));
        ClaimEvents.recruitsClaimManager.addOrUpdateClaim(level, claim);
        ClaimEvents.recruitsClaimManager.broadcastClaimsToAll(level);
        System.out.println("Claimed 9 chunks around chunk [" + cx + ", " + cz + "] for " + id);
    }

    private static void relation(ServerLevel level, String[] a) {
        DiplomacyStatus status = DiplomacyStatus.valueOf(a[4].toUpperCase(Locale.ROOT));
        FactionEvents.recruitsDiplomacyManager.setRelation(a[2], a[3], status, level);
        FactionEvents.recruitsDiplomacyManager.setRelation(a[3], a[2], status, level);
        System.out.println("Relation " + a[2] + " <-> " + a[3] + " is now " + status);
    }

    private static void siege(ServerLevel level, String[] a) {
        int cx = Integer.parseInt(a[1]) >> 4, cz = Integer.parseInt(a[2]) >> 4;
        String attacker = a[3];
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(cx, cz));
        if (claim == null) {
            System.out.println("No claim at chunk [" + cx + ", " + cz + "]");
            return;
        }
        String old = claim.getOwnerFactionStringID();
        MinecraftForge.EVENT_BUS.post(new SiegeEvent.Start(claim, level));
        claim.setOwnerFactionStringID(attacker);
        save(level);
        ClaimEvents.recruitsClaimManager.broadcastClaimsToAll(level);
        MinecraftForge.EVENT_BUS.post(new SiegeEvent.Success(claim, level));
        System.out.println("Siege: " + attacker + " took the claim at chunk [" + claim.getCenter().f_45578_ + ", "
                + claim.getCenter().f_45579_ + "] from " + old);
    }
}
