package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroup;
import com.talhanation.recruits.world.RecruitsGroupsSaveData;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles villager and recruit interactions so that:
 * - Group leaders can never be interacted with
 * - Recruits from OTHER factions cannot be interacted with
 * - Global embargo checks still apply
 * - Villagers in surrounding villages of the SAME faction remain interactable
 */
@Mod.EventBusSubscriber(modid = "village_recruits")
public class EmbargoEventHandler {

    /**
     * Cancelling the event stops the interaction. Recruits and villagers are handled in separate
     * branches, and the recruit branch always returns before the villager one.
     */
    @SubscribeEvent
    public static void onVillagerInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        // ----- Determine Player's Village -----
        VillageFaction playerFactionObj = VillageFactionManager.getFactionForPlayer(player);
        // Null when the player has no faction, and null never equals any faction id below.
        String playerFactionId = (playerFactionObj != null) ? playerFactionObj.id : null;

        // ----- RECRUIT CHECKS -----
        if (target instanceof AbstractRecruitEntity recruit) {
            ServerLevel level = (ServerLevel) recruit.m_9236_();

            // ✅ Block all interactions with group leaders
            if (VillageNPCGroupManager.isLeader(level, recruit)) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237113_("§cYou can't interact with group leaders."), true);
                return;
            }
            // ✅ Skip checks if player owns the recruit's group
            Optional<UUID> optGroup = recruit.getGroupUUID();
            if (optGroup.isPresent()) {
                UUID groupId = optGroup.get();
                RecruitsGroupsSaveData data = RecruitsGroupsSaveData.get(level);

                // Follow redirect chain to the group the id currently points to
                UUID resolved = groupId;
                // The loop ends only at an id with no redirect, so the redirects must not form a
                // cycle.
                while (data.getRedirects().containsKey(resolved)) {
                    resolved = data.getRedirects().get(resolved);
                }

                RecruitsGroup found = null;
                for (RecruitsGroup g : data.getAllGroups()) {
                    if (g.getUUID().equals(resolved)) {
                        found = g;
                        break;
                    }
                }

                // Owning the group returns without cancelling, which skips the faction check
                // entirely.
                if (found != null && found.getPlayerUUID().equals(player.m_20148_())) {
                    return; // allow player to open recruit menu
                }
            }

            // A recruit with no team stays interactable by anyone.
            String recruitFactionId = null;
            Team team = recruit.m_5647_();
            if (team != null) {
                recruitFactionId = team.m_5758_();
            }

            // ✅ If the recruit has a faction and the player isn't in it → block
            if (recruitFactionId != null && (playerFactionId == null || !playerFactionId.equals(recruitFactionId))) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237113_("§cYou cannot interact with recruits from other factions."), true);
            }

            return; // handled recruits
        }

        // ----- VILLAGER CHECKS -----
        if (target instanceof Villager villager) {
            String villagerFactionId = null;
            Team team = villager.m_5647_();
            if (team != null) {
                villagerFactionId = team.m_5758_();
            }

            // Ignore wild/unassigned villagers
            if (villagerFactionId == null) return;

            // ✅ Allow villagers from surrounding villages of SAME faction
            if (playerFactionId != null && playerFactionId.equals(villagerFactionId)) {
                // Same-faction access is granted before the embargo checks, so an embargo never
                // blocks a player's own faction.
                return;
            }

            // ❌ Player is NOT in the same faction as this villager → block
            if (GlobalEmbargoManager.isPlayerGloballyEmbargoed(player.m_20148_())) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237113_("§cYou are under a global embargo."), true);
                return;
            }
            if (GlobalEmbargoManager.isFactionGloballyEmbargoed(playerFactionId)) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237113_("§cYour faction is under a global embargo."), true);
                return;
            }

            // 🚫 FINAL DENY: cross-faction villager interaction
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_("§cYou cannot trade with villages from other factions."), true);
        }
    }
}
