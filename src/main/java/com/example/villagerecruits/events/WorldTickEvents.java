/*
 * Drives the mod's periodic world systems from the end phase of each level tick, on the server
 * side and for the overworld only. Diplomacy, automatic attack and assault handling run on
 * world-time multiples of 1200, 600 and 20 ticks. Group sanity, auto-fixing and leader buff and
 * ability updates run on every tick. All three timers test the same game time, so on a tick
 * divisible by 1200 all three periodic tasks run, in the order diplomacy, attack, assault.
 */
package com.example.villagerecruits.events;

import com.example.villagerecruits.diplomacy.AssaultManager;
import com.example.villagerecruits.diplomacy.VillageAutoAttack;
import com.example.villagerecruits.diplomacy.VillageAutoDiplomacy;
import com.example.villagerecruits.npcgroups.LeaderEnhancementManager;
import com.example.villagerecruits.npcgroups.VillageAutoFixer;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.npcgroups.VillageRecruitGroupSanity;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class WorldTickEvents {

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {

        if (event.level.m_5776_()) return;
        // The tick event fires for both phases, so keeping only END makes each handler run once
        // per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;

        // This cast has no instanceof check and depends on the guard at the top of the method.
        ServerLevel level = (ServerLevel) event.level;

        // supporta solo overworld
        if (level.m_46472_() != Level.f_46428_) return;

        // ============================================================
        // AUTO DIPLOMAZIA (ogni 60 secondi)
        // ============================================================
        if (level.m_46467_() % 1200L == 0L) {
            VillageAutoDiplomacy.tick(level);
        }

        // ============================================================
        // AUTO ATTACK (ogni 30 secondi)
        // ============================================================
        if (level.m_46467_() % 600L == 0L) {
            VillageAutoAttack.tick(level);
        }

        // ============================================================
        // ASSAULT MANAGER TICK (ogni 1 secondo)
        // ============================================================
        if (level.m_46467_() % 20L == 0L) {
            AssaultManager.tick(level);
        }

        // Gruppi: sanity, auto-fix, aura e abilita' dei leader (ogni tick)
        VillageRecruitGroupSanity.processSanityTick(level);
        // Sanity runs first, then the auto-fixer, and both run before the leader loop, so leader
        // updates see whatever group state those two calls leave in the same tick.
        VillageAutoFixer.tick(level);
        // The groups are copied into a snapshot, so the loop does not walk the manager's live map
        // while leader calls run. List.copyOf throws if any group value is null.
        for (VillageNPCGroupManager.NPCGroup group : java.util.List.copyOf(VillageNPCGroupManager.getAllGroups(level).values())) {
            // A group is skipped when its leader UUID is unset or the lookup returns anything
            // other than an AbstractRecruitEntity, including null.
            if (group.leader != null && level.m_8791_(group.leader) instanceof AbstractRecruitEntity leader) {
                LeaderEnhancementManager.tickLeaderBuffs(level, leader);
                LeaderEnhancementManager.tickLeaderAbilities(level, leader);
            }
        }
    }
}
