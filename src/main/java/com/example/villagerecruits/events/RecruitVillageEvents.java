/*
 * Assigns unowned, ungrouped recruits to village factions when they join a level, and takes them
 * out again when they die. On join, a recruit already on a faction team only has its village goals
 * restored. Otherwise the claim at its spawn position decides the path. A claim id without the
 * village_ prefix sets up faction, team, centers, group and goals at once and returns. A village
 * claim, or no claim but a recruit block within 64, goes on to a shared flow: fix the center,
 * resolve the id via ensureFactionExists, join team and group and, when a group is found, add
 * goals and ensure the village claim.
 */
package com.example.villagerecruits.events;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.entities.ai.VillageDefendGoal;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.FollowTargetOrLeaderGoal;
import com.example.villagerecruits.npcgroups.LeaderEnhancementManager;
import com.example.villagerecruits.npcgroups.LeaderTargetForwarderGoal;
import com.example.villagerecruits.npcgroups.PatrolVillageGoal;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class RecruitVillageEvents {

    // ====================== SPAWN NPC ======================

    private static void debugImportant(ServerLevel level, String msg) {
        // Everything below runs only in debug mode: the message is printed and also sent as chat
        // to each player in the list from m_6907_.
        if (!VillageFactionManager.DEBUG) return;
        String full = "[VR DEBUG] " + msg;
        System.out.println(full);
        for (Player p : level.m_6907_())
            p.m_213846_(Component.m_237113_(full));
    }

    @SubscribeEvent
    public static void onRecruitSpawn(EntityJoinLevelEvent event) {

        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        // The cast to ServerLevel below is only reached past this check.
        if (event.getLevel().m_5776_()) return;
        ServerLevel level = (ServerLevel) event.getLevel();

        // Escludi NPC posseduti
        if (recruit.getIsOwned() || recruit.getOwnerUUID() != null) return;

        // Escludi attaccanti e gruppi
        if (recruit.getPersistentData().m_128471_("VR_Attacker")) return;
        if (recruit.getGroupUUID().isPresent()) return;

        // Già assegnato a team di una fazione?
        PlayerTeam existingTeam = level.m_6188_().m_83500_(recruit.m_6302_());
        // A team whose name is not a known faction does not stop here, and the recruit is then
        // assigned below as if new.
        if (existingTeam != null && VillageFactionManager.getFaction(existingTeam.m_5758_()) != null) {
            // ricaricato: i goal di villaggio non sono salvati, si rimettono
            VillageNPCGroupManager.ensureGoals(level, recruit, existingTeam.m_5758_());
            return;
        }

        BlockPos spawnPos = recruit.m_20183_();
        // A null id means no claim covers the spawn position, so the unclaimed village path in the
        // else branch runs.
        String claimFaction = VillageClaimIntegration.getFactionIdAt(level, spawnPos);

        String factionID;
        VillageFaction faction;

        // Generated village ids begin with village_ (see the coordinate-based id below), so any
        // other claim id is handled as a player claim.
        if (claimFaction != null) {

            // =====================================================
            // CASO 1: Recruit in claim giocatore → centro SUBITO
            // =====================================================

            if (!claimFaction.startsWith("village_")) {

                // Escludi NPC posseduti o in gruppo
                if (recruit.getIsOwned() || recruit.getOwnerUUID() != null) return;
                if (recruit.getGroupUUID().isPresent()) return;

                // Written before the team and group steps, so the death handler can still find the
                // faction even if no center turns up later.
                recruit.getPersistentData().m_128359_("VillageFactionID", claimFaction);

                // Team
                PlayerTeam playerTeam = level.m_6188_().m_83489_(claimFaction);
                // If no team carries the claim id, the recruit joins no team but is still added to
                // the faction.
                if (playerTeam != null)
                    level.m_6188_().m_6546_(recruit.m_6302_(), playerTeam);

                faction = VillageFactionManager.getOrCreate(claimFaction);
                VillageFactionManager.syncCentersFromClaims(level, faction);

                // Se esiste un'aula → centro aggiuntivo
                BlockPos localBlock = VillageFactionManager.findNearestRecruitBlock(level, spawnPos, 4);

                // Radius 4 only finds a recruit block right beside the spawn; the first one
                // becomes the center, and a different one later is appended to additionalCenters
                // once, with duplicates skipped.
                if (localBlock != null) {
                    if (faction.center == null) {
                        faction.center = localBlock;
                    } else if (!localBlock.equals(faction.center)) {
                        if (!faction.additionalCenters.contains(localBlock))
                            faction.additionalCenters.add(localBlock);
                    }
                } else if (faction.center == null) {
                    // Nessuna aula → fallback al centro claim
                    BlockPos claimCenter = VillageClaimIntegration.getClaimCenterAt(level, spawnPos);
                    // Reached only with no nearby recruit block and no center yet; if this lookup
                    // is also null, the nearest-center lookup can find nothing and the recruit
                    // gets no group.
                    if (claimCenter != null)
                        faction.center = claimCenter;
                }

                // Notifica faction
                faction.addRecruit(recruit.m_20148_());

                // --- Gruppo ---
                BlockPos nearestCenter =
                        VillageFactionManager.getNearestCenterOfFaction(level, faction, spawnPos);

                if (nearestCenter != null) {
                    VillageNPCGroupManager.NPCGroup group =
                            VillageNPCGroupManager.getOrCreate(level, claimFaction, nearestCenter);
                    if (group != null) {
                        group.members.add(recruit.m_20148_());
                        // The first recruit to reach a group without a leader becomes its leader;
                        // any Throwable from the promotion hook is discarded, so the join still
                        // completes.
                        if (group.leader == null) {
                            group.leader = recruit.m_20148_();
                            // Applica i potenziamenti del nuovo leader
                            try {
                                LeaderEnhancementManager.onLeaderPromoted(level, recruit);
                            } catch (Throwable ignored) {}
                        }
                        // Unlike the shared flow below, goals here come from ensureGoals, the same
                        // call used when a reloaded recruit is found on a faction team.
                        VillageNPCGroupManager.ensureGoals(level, recruit, claimFaction);
                    }
                }

                VillageFactionSaveData.get(level).m_77762_();
                debugImportant(level, "Recruit in claim player " + claimFaction + " → centro+gruppo creati subito (nessuna costruzione)");
                return;
            }

            // Claim di villaggio ufficiale → stesso flusso del villaggio NPC
            if (recruit.getIsOwned() || recruit.getOwnerUUID() != null) return;

            // A village claim keeps its claim id as faction id and falls through to the shared
            // flow.
            factionID = claimFaction;
            faction = VillageFactionManager.getOrCreate(factionID);

        } else {

            // =====================================================
            // CASO 2: Villaggio NPC (NO claim)
            // =====================================================

            if (recruit.getIsOwned() || recruit.getOwnerUUID() != null) return;

            BlockPos nearestRecruitBlock = VillageFactionManager.findNearestRecruitBlock(level, spawnPos, 64);
            // With no recruit block within 64 blocks, the recruit is left without a faction.
            if (nearestRecruitBlock == null) return;

            factionID = VillageFactionManager.getFactionIdForRecruitBlock(level, nearestRecruitBlock);
            // The fallback id joins the block's three coordinate values with underscores; values
            // 120, 64 and -35 give village_120_64_-35.
            if (factionID == null)
                factionID = "village_" + nearestRecruitBlock.m_123341_() + "_" + nearestRecruitBlock.m_123342_() + "_" + nearestRecruitBlock.m_123343_();

            faction = VillageFactionManager.getOrCreate(factionID);
        }

        // PRIMO CENTRO → usa computeVillageCenter
        if (!faction.centerLocked) {
            // Only the first recruit of the faction computes the center, from its own spawn
            // position; the lock keeps later recruits from moving it.
            faction.center = VillageFactionManager.computeVillageCenter(level, spawnPos);
            faction.centerLocked = true;
            debugImportant(level, "Centro villaggio creato per " + factionID + " a " + faction.center);
        }

        // EVENTUALE SECONDO CENTRO — solo se esiste un'aula poco lontana
        BlockPos localBlock =
                VillageFactionManager.findNearestRecruitBlock(level, spawnPos, 4);

        // A second recruit block within 4 blocks is registered only when it differs from the main
        // center and is not yet listed; save data is touched only in that case.
        if (localBlock != null && faction.center != null) {

            if (!localBlock.equals(faction.center)) {
                if (!faction.additionalCenters.contains(localBlock)) {
                    faction.additionalCenters.add(localBlock);
                    VillageFactionSaveData.get(level).m_77762_();
                    debugImportant(level,
                            "Centro aggiuntivo registrato per " + factionID + " @ " + localBlock);
                }
            }
        }

        // Crea team se serve
        // (un villaggio troppo vicino a un altro viene unito: si prosegue con la fazione risultante)
        factionID = VillageFactionManager.ensureFactionExists(level, factionID, faction.center);
        // ensureFactionExists may return another id, so the faction is fetched again, and that id
        // is the one stored, used for the team and passed on.
        faction = VillageFactionManager.getOrCreate(factionID);
        recruit.getPersistentData().m_128359_("VillageFactionID", factionID);

        PlayerTeam team = level.m_6188_().m_83489_(factionID);
        if (team != null)
            level.m_6188_().m_6546_(recruit.m_6302_(), team);

        VillageFactionManager.addRecruit(factionID, recruit.m_20148_(), level, spawnPos);

        BlockPos groupCenter =
                VillageFactionManager.getNearestCenterOfFaction(level, faction, spawnPos);

        // Falls back to the main center; if both are null, the recruit keeps its faction and team
        // but gets no group or goals.
        if (groupCenter == null) groupCenter = faction.center;
        if (groupCenter == null) return;

        VillageNPCGroupManager.addMember(level, factionID, groupCenter, recruit.m_20148_());

        VillageNPCGroupManager.NPCGroup group =
                VillageNPCGroupManager.getOrCreate(level, factionID, groupCenter);

        if (group == null) return;

        // Leader status is read after addMember and getOrCreate, so it reflects whatever leader
        // the group holds at that point.
        boolean isLeader = (group.leader != null && group.leader.equals(recruit.m_20148_()));
        // Every recruit here gets VillageDefendGoal; the leader also gets PatrolVillageGoal and a
        // LeaderTargetForwarderGoal in f_21346_, while the others get FollowTargetOrLeaderGoal at
        // priority 2, like the defend goal.
        recruit.f_21345_.m_25352_(2, new VillageDefendGoal(recruit, 16.0));

        if (isLeader) {
            recruit.f_21345_.m_25352_(1, new PatrolVillageGoal(recruit, factionID));
            recruit.f_21346_.m_25352_(0, new LeaderTargetForwarderGoal(recruit, factionID));
            debugImportant(level, "Leader NPC creato: " + recruit.m_20148_() + " per " + factionID);
        } else {
            recruit.f_21345_.m_25352_(2, new FollowTargetOrLeaderGoal(recruit, factionID));
        }

        // Claim automatica del villaggio
        VillageClaimIntegration.ensureVillageClaim(level, faction);
    }

    // ====================== MORTE RECRUIT ======================

    @SubscribeEvent
    public static void onRecruitDeath(LivingDeathEvent event) {

        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (event.getEntity().m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) recruit.m_9236_();

        if (recruit.getGroupUUID().isPresent()) return;
        // Grouped recruits and those flagged VR_InAttack leave faction bookkeeping untouched when
        // they die.
        if (recruit.getPersistentData().m_128471_("VR_InAttack")) return;

        String factionID = recruit.getPersistentData().m_128461_("VillageFactionID");
        // A null or empty id is treated as a recruit the join handler never assigned.
        if (factionID == null || factionID.isEmpty()) return;

        // Faction removal comes first, so it happens even when no group is found afterwards.
        VillageFactionManager.removeRecruit(factionID, recruit.m_20148_(), level);

        VillageFaction faction = VillageFactionManager.getFaction(factionID);
        if (faction == null) return;

        VillageNPCGroupManager.NPCGroup group =
                VillageNPCGroupManager.findGroupByMemberPublic(level, factionID, recruit.m_20148_());

        if (group == null) return;

        // The center is read before removeMember, because it keys both that call and the group
        // removal below.
        BlockPos groupCenter = group.patrolCenter;

        VillageNPCGroupManager.removeMember(level, factionID, groupCenter, recruit.m_20148_());

        if (group.leader != null)
            debugImportant(level, "Nuovo leader NPC per " + factionID + ": " + group.leader);

        // A group that still has members but no leader is kept; only a fully empty group with a
        // known center is dropped.
        if (group.leader == null && group.members.isEmpty() && groupCenter != null) {
            VillageNPCGroupManager.removeGroup(level, factionID, groupCenter);
            debugImportant(level, "Gruppo NPC eliminato per " + factionID + " @ " + groupCenter);
        }
    }
}
