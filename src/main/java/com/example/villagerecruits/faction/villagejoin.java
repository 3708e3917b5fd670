/*
 * Lets a player join the nearest village faction by typing one of two fixed phrases in chat,
 * matched after trimming and ignoring case. A chain of checks follows: the player not already in a
 * faction, a faction found, its centre close enough, an id starting with village_, an initialised
 * Recruits manager, and a matching Recruits faction with room. Each failure sends the player one
 * message and stops. On success the player becomes a member, joins the scoreboard team named after
 * the faction id if there is one, and faction and online-player data is broadcast to everyone.
 */
package com.example.villagerecruits.faction;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class villagejoin {

    private static final String PHRASE1 = "I would like to join your army";
    private static final String PHRASE2 = "I would like to join your faction";

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {

        ServerPlayer player = event.getPlayer();
        ServerLevel level = player.m_284548_();

        String msg = event.getMessage().getString().trim();

        // The chat event is never cancelled, so the phrase still shows in chat whether or not the
        // join succeeds.
        if (!msg.equalsIgnoreCase(PHRASE1) && !msg.equalsIgnoreCase(PHRASE2)) {
            return;
        }

        // giocatore già in una faction
        if (player.m_5647_() != null) {
            player.m_213846_(Component.m_237113_("You are already part of a faction."));
            return;
        }

        // ricerca faction più vicina
        VillageFaction faction = VillageFactionManager.getNearestFaction(level, player.m_20183_());

        if (faction == null) {
            player.m_213846_(Component.m_237113_("No village faction found nearby."));
            return;
        }

        // massimo 40 blocchi dal centro
        if (faction.center.m_203198_(player.m_20185_(), player.m_20186_(), player.m_20189_()) > 1600) {
            player.m_213846_(Component.m_237113_("No village faction found nearby."));
            return;
        }

        // Uses 15 as the limit, tighter than the 40 above. At 20 blocks away, for example, the
        // first check passes (400 ≤ 1600) and this one sends the closer-to-centre message.
        if (!player.m_20183_().m_123314_(faction.center, 15)) {
            player.m_213846_(Component.m_237113_("You must be closer to the village center to enlist."));
            return;
        }

        // sicurezza: solo faction "village_"
        if (!faction.id.startsWith("village_")) {
            player.m_213846_(Component.m_237113_("Only village factions can be joined this way."));
            return;
        }

        RecruitsFactionManager recruitsManager = FactionEvents.recruitsFactionManager;

        if (recruitsManager == null) {
            player.m_213846_(Component.m_237113_("Faction system not initialized."));
            return;
        }

        RecruitsFaction recruitsFaction = recruitsManager.getFactionByStringID(faction.id);

        if (recruitsFaction == null) {
            player.m_213846_(Component.m_237113_("This village has no valid faction data."));
            return;
        }

        if (!recruitsFaction.canAddPlayer()) {
            player.m_213846_(Component.m_237113_("This faction cannot accept new members right now."));
            return;
        }

        // aggiunta giocatore
        recruitsFaction.addMember(player.m_20148_(), player.m_7755_().getString());
        recruitsFaction.addPlayer(1);

        // aggiorna team
        Scoreboard scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(faction.id);

        if (team != null) {
            scoreboard.m_6546_(player.m_6302_(), team);
        }

        // The broadcasts come after the membership and team changes, so every client receives the
        // updated state.
        recruitsManager.broadcastFactionsToAll(level);
        recruitsManager.broadcastOnlinePlayersToAll(level);

        player.m_213846_(Component.m_237113_("You have joined the village faction!"));
    }
}
