/*
 * Runs on every living-entity tick but acts only on villagers, timed by each villager's own tick
 * counter. Every 20 ticks a baby villager's age value is raised by 200. Every 200 ticks the
 * inventory's bread is counted, and below 24 the villager is given bread and two other items,
 * after which a positive age is reset to 0. No state is kept between calls, so villagers spawned
 * at different moments fire on different server ticks.
 */
package com.example.villagerecruits.events;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillagerGrowthAndBreedingTweaks {

    /**
     * Both intervals are tested against the villager's own tick count, not world time, so each
     * villager runs on its own schedule.
     */
    private static final int GROWTH_INTERVAL = 20;      // accelerazione crescita ogni secondo
    private static final int CHECK_INTERVAL = 200;      // controllo cibo ogni 10 secondi

    @SubscribeEvent
    public static void onVillagerTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        if (villager.m_9236_().m_5776_()) return;

        int tick = villager.f_19797_;

        // ============================================================
        // 1) ACCELERAZIONE CRESCITA BAMBINI
        // ============================================================
        if (villager.m_6162_() && tick % GROWTH_INTERVAL == 0) {
            int age = villager.m_146764_();
            // From this line alone, an age of -2400 rises by 200 per check and reaches 0 after 12
            // checks, which is 240 ticks.
            villager.m_146762_(age + 200);  // velocità crescita aumentata
        }

        // ============================================================
        // 2) CONTROLLO CIBO OGNI 10 SECONDI
        // ============================================================
        if (tick % CHECK_INTERVAL != 0) return;

        // Only bread decides whether to restock, so the other two items are added again on every
        // restock no matter how many are already held.
        int bread = villager.m_35311_().m_18947_(Items.f_42406_);
        if (bread >= 24) return;   // già sufficientemente nutriti

        // ============================================================
        // 3) RIFORNIMENTO AUTOMATICO
        // ============================================================
        villager.m_35311_().m_19173_(new ItemStack(Items.f_42406_, 12));
        villager.m_35311_().m_19173_(new ItemStack(Items.f_42619_, 8));
        villager.m_35311_().m_19173_(new ItemStack(Items.f_42620_, 8));

        // ============================================================
        // 4) RIAPRE L’AMORE SE SONO PRONTI ALL’ACCOPPIAMENTO
        // ============================================================
        // In Minecraft, age = 0 significa pronto all'accoppiamento
        if (villager.m_146764_() > 0) {
            // Only positive ages are cleared, so the negative values driven by the growth step
            // above are left alone.
            villager.m_146762_(0);
        }
    }
}
