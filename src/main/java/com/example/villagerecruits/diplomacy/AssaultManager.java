/*
 * Tracks joint assaults from the moment they are announced until they are resolved. announce
 * stores a PendingAssault under a new id in a static map and sends a chat message whose JOIN
 * button runs a command carrying that id. join adds the clicking player's UUID to that assault.
 * tick, called from the server tick, resolves each assault whose due tick has passed and then
 * removes it. resolve moves every joined player, along with the owned recruits found around them,
 * to a spot about 30 blocks from the defender centre.
 */
package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.config.VRConfig;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * When a village attack is launched, the online members of the attacking faction are
 * given a clickable "[JOIN]" link in chat. Any who click it are teleported near the siege
 * site after a configurable delay, taking their nearby Recruits with them.
 *
 * If nobody is online or nobody joins, nothing further happens here.
 *
 * The clickable message uses a RUN_COMMAND click event: executing /village_join_assault runs
 * as the clicking player, which is how the join is authorised.
 */
public class AssaultManager {

    /**
     * One announced assault: its id, the faction allowed to join, the defender centre that spots
     * are computed from, and the m_46467_ value at or after which tick resolves it.
     */
    private static final class PendingAssault {
        final int id;
        final String attackerFactionId;
        final BlockPos defenderCenter;
        /**
         * UUIDs of players who clicked JOIN. Because it is a set, a second click makes add return
         * false, so the player is not moved twice.
         */
        final Set<UUID> joined = new HashSet<>();
        final long teleportDueTick;

        PendingAssault(int id, String attackerFactionId, BlockPos defenderCenter, long teleportDueTick) {
            this.id = id;
            this.attackerFactionId = attackerFactionId;
            this.defenderCenter = defenderCenter;
            this.teleportDueTick = teleportDueTick;
        }
    }

    /**
     * Assaults waiting to be resolved, keyed by id. Insertion order is kept, so tick resolves due
     * assaults in the order they were announced. Entries leave only through tick.
     */
    private static final Map<Integer, PendingAssault> PENDING = new LinkedHashMap<>();
    /**
     * Ids count up from 1, so each announcement gets a different id from the ones before it.
     */
    private static int nextId = 1;

    private AssaultManager() {}

    /** Announce a freshly launched assault to all online attacking-faction members. */
    public static void announce(ServerLevel level, String attackerFactionId, BlockPos defenderCenter) {
        // When the config flag is false, no assault is registered, so any later join for that
        // attack finds nothing.
        if (!VRConfig.COMMON.ATTACK_PLAYER_JOIN_ENABLED.get()) return;
        if (level == null || attackerFactionId == null || defenderCenter == null) return;

        List<ServerPlayer> players = getRealPlayersInFaction(level, attackerFactionId);
        // If no faction members are online, nobody could click JOIN, so no entry is stored.
        if (players.isEmpty()) return;

        long delay = VRConfig.COMMON.ATTACK_JOIN_DELAY_TICKS.get();
        int id = nextId++;
        PendingAssault assault = new PendingAssault(id, attackerFactionId, defenderCenter,
                level.m_46467_() + delay);
        // The assault is registered before the message is sent, so the id in the button already
        // matches an entry when clicked.
        PENDING.put(id, assault);

        // Integer division used only for the chat text: a delay of 100 shows 5s and 30 shows 1s.
        // The due tick uses the full delay.
        long seconds = delay / 20L;
        MutableComponent msg = Component.m_237113_("[Village] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Your village is assaulting an enemy at ")
                        .m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_("[" + defenderCenter.m_123341_() + ", " + defenderCenter.m_123343_() + "]")
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(". Reinforcements teleport in " + seconds + "s. ")
                        .m_130940_(ChatFormatting.YELLOW))
                .m_7220_(buildJoinButton(id));
        // The same component is sent to each online member of the scoreboard team.
        for (ServerPlayer p : players) p.m_213846_(msg);
    }

    private static MutableComponent buildJoinButton(int id) {
        // The button puts the assault id into a RUN_COMMAND click event, so clicking runs
        // /village_join_assault <id> as that player. The hover text explains what joining does.
        return Component.m_237113_("[JOIN]").m_130948_(Style.f_131099_
                .m_131140_(ChatFormatting.GREEN).m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/village_join_assault " + id))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_("Join the assault — you and your nearby recruits will be teleported"))));
    }

    /** Called by the /village_join_assault command when a player clicks JOIN. */
    public static void join(ServerPlayer player, int id) {
        if (player == null) return;
        PendingAssault assault = PENDING.get(id);
        // A missing entry means the id was never issued, or tick has already resolved and removed
        // that assault.
        if (assault == null) {
            player.m_213846_(Component.m_237113_("That assault is no longer available.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // Membership is checked again at click time against the player's own team name, because
        // the command can be run with any id.
        if (!isPlayerInFaction(player, assault.attackerFactionId)) {
            player.m_213846_(Component.m_237113_("You are not part of the attacking faction.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        if (assault.joined.add(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You joined the assault. Stand by for teleport.")
                    .m_130940_(ChatFormatting.GREEN));
        } else {
            player.m_213846_(Component.m_237113_("You already joined this assault.")
                    .m_130940_(ChatFormatting.YELLOW));
        }
    }

    /** Server tick: resolve any assaults whose delay has elapsed. */
    public static void tick(ServerLevel level) {
        // Avoids creating an iterator on ticks when nothing is pending.
        if (PENDING.isEmpty()) return;
        long now = level.m_46467_();
        Iterator<Map.Entry<Integer, PendingAssault>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            PendingAssault assault = it.next().getValue();
            if (now < assault.teleportDueTick) continue;
            resolve(level, assault);
            // Removing through the iterator avoids ConcurrentModificationException while looping
            // over PENDING, and each assault is resolved exactly once.
            it.remove();
        }
    }

    private static void resolve(ServerLevel level, PendingAssault assault) {
        int radius = VRConfig.COMMON.ATTACK_JOIN_RECRUIT_RADIUS.get();
        int i = 0;
        // The number of joined players sets how the ring around the centre is divided. max 1 keeps
        // the divisor positive; with nobody joined, the loop simply does nothing.
        int n = Math.max(1, assault.joined.size());
        for (UUID uuid : assault.joined) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
            // Skips players who are offline, in another level, or no longer on the attacking team.
            // i only counts players who are actually moved.
            if (player == null || player.m_9236_() != level) continue;
            if (!isPlayerInFaction(player, assault.attackerFactionId)) continue;

            // Snapshot this player's recruits before moving so they follow the same spot.
            List<AbstractRecruitEntity> recruits = level.m_6443_(AbstractRecruitEntity.class,
                    player.m_20191_().m_82400_(radius),
                    recruit -> recruit.m_6084_() && uuid.equals(recruit.getOwnerUUID()));

            // Each moved player takes the next index, so with n = 4 the spots lie at 0, 90, 180
            // and 270 degrees around the defender centre.
            BlockPos spot = safeSpotNear(level, assault.defenderCenter, i, n);
            i++;
            // Adding 0.5 places the player in the middle of the block column. y is the heightmap
            // height at that column.
            double sx = spot.m_123341_() + 0.5;
            double sy = spot.m_123342_();
            double sz = spot.m_123343_() + 0.5;

            // The player keeps their current facing; only the position and level change.
            player.m_8999_(level, sx, sy, sz, player.m_146908_(), player.m_146909_());
            player.m_213846_(Component.m_237113_("To battle! You have been deployed to the assault.")
                    .m_130940_(ChatFormatting.GOLD));

            for (AbstractRecruitEntity r : recruits) {
                // Each recruit lands within 2 blocks of the player's spot on x and z, at the same
                // height, so they don't all share one point. The random value minus 0.5, times 4,
                // spans -2 to 2.
                r.m_6021_(sx + (level.f_46441_.m_188500_() - 0.5) * 4.0, sy,
                        sz + (level.f_46441_.m_188500_() - 0.5) * 4.0);
            }
        }
    }

    /** A surface spot ~30 blocks from center, spread by angle so players don't stack. */
    private static BlockPos safeSpotNear(ServerLevel level, BlockPos center, int index, int total) {
        // Spots are always this fixed distance from the defender centre. With total = 4 and index
        // 1 the angle is pi/2, so tx = cx + round(0) = cx and tz = cz + 30. A lone player gets a
        // random angle instead.
        double baseRadius = 30.0;
        double angle = (total <= 1)
                ? level.f_46441_.m_188500_() * Math.PI * 2.0
                : (Math.PI * 2.0) * index / total;
        int tx = center.m_123341_() + (int) Math.round(Math.cos(angle) * baseRadius);
        int tz = center.m_123343_() + (int) Math.round(Math.sin(angle) * baseRadius);
        // Height comes from the MOTION_BLOCKING_NO_LEAVES heightmap, so the spot sits on top of
        // the highest motion-blocking block that is not leaves.
        int ty = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, tx, tz);
        return new BlockPos(tx, ty, tz);
    }

    /**
     * Collects online players whose m_6302_ name appears in the scoreboard team named factionId. A
     * missing team gives an empty list, which makes announce return early.
     */
    private static List<ServerPlayer> getRealPlayersInFaction(ServerLevel level, String factionId) {
        List<ServerPlayer> list = new ArrayList<>();
        Scoreboard scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(factionId);
        if (team == null) return list;
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (team.m_6809_().contains(p.m_6302_())) list.add(p);
        }
        return list;
    }

    private static boolean isPlayerInFaction(ServerPlayer player, String factionId) {
        // Matches by the name of the player's team; a player with no team is never in the faction.
        return player.m_5647_() != null && factionId.equals(player.m_5647_().m_5758_());
    }
}
