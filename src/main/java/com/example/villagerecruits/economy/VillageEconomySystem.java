/*
 * Grows each village faction's economy points from the villagers found around its claim center, on
 * a staggered timer driven by server ticks. onServerTick counts ticks at the end phase and runs
 * processEconomy for every server level. Each faction gets a random offset in [0, 3000) once, so
 * it is paid only on ticks where the counter modulo 3000 equals that offset. This spreads faction
 * updates across the 3000-tick cycle. Income is the villager count times the configured rate,
 * capped at the configured maximum, and the save data is then notified of the change.
 */
package com.example.villagerecruits.economy;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageEconomySystem {

    /**
     * Incremented on every end-phase tick, including ticks skipped by the running guard, and
     * shared by all levels.
     */
    private static int tickCounter = 0;
    /**
     * Re-entry guard. The finally block clears it even if a level throws.
     */
    private static boolean running = false;

    private static final boolean DEBUG = false;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;

        if (running) return;
        running = true;
        try {
            for (ServerLevel level : event.getServer().m_129785_()) {
                processEconomy(level);
            }
        } finally {
            running = false;
        }
    }

    private static void processEconomy(ServerLevel level) {
        final int RADIUS = 112;

        for (VillageFaction faction : VillageFactionManager.getAllFactions()) {
            BlockPos center = VillageClaimIntegration.getCenterFromClaim(level, faction.id);
            // Factions with no claim center in this level are not paid here.
            if (center == null) continue;

            // -1 marks a faction with no offset yet. The offset is then assigned once and reused
            // on every later tick.
            if (faction.economyOffset == -1) {
                faction.economyOffset = level.f_46441_.m_188503_(3000);
            }

            if (tickCounter % 3000 != faction.economyOffset) continue;

            // Centers the search on the surface column above the claim center rather than the
            // center's own height.
            int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                    center.m_123341_(),
                    center.m_123343_());

            BlockPos surfaceCenter = new BlockPos(center.m_123341_(), surfaceY, center.m_123343_());

            // Resets workers so the count reflects only this scan.
            faction.workers = 0;

            Vec3 centerVec = new Vec3(surfaceCenter.m_123341_() + 0.5, surfaceCenter.m_123342_() + 0.5, surfaceCenter.m_123343_() + 0.5);
            // The box extends RADIUS (112) blocks on every side, including vertically. Every
            // villager inside counts, whatever it belongs to.
            AABB box = AABB.m_82333_(centerVec).m_82400_(RADIUS);
            List<Villager> villagers = level.m_45976_(Villager.class, box);

            for (Villager v : villagers) {
                faction.workers++;
            }

            int incomePerVillager = VRConfig.COMMON.VILLAGER_INCOME.get();
            // Example: 12 villagers at an income of 5 yield 60 points before the cap.
            int produced = faction.workers * incomePerVillager;
            faction.economyPoints += produced;

            int maxMoney = VRConfig.COMMON.MAX_ECONOMY_POINTS.get();
            if (faction.economyPoints > maxMoney) faction.economyPoints = maxMoney;
            VillageFactionSaveData.get(level).m_77762_();
        }
    }
}
