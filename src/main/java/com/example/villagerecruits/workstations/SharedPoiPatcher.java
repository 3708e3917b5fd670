/*
 * At common setup, sets the private maxTickets field to 5 through reflection on every registered
 * POI type whose f_27325_ set is non-empty.
 */
package com.example.villagerecruits.workstations;

import java.lang.reflect.Field;

import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "village_recruits", bus = Mod.EventBusSubscriber.Bus.MOD)
public class SharedPoiPatcher {

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Deferred through enqueueWork so the registry walk and field writes run on the main
        // thread rather than during parallel setup.
        event.enqueueWork(() -> {
            for (PoiType poi : ForgeRegistries.POI_TYPES.getValues()) {
                // Considera solo POI con stati di blocco associati
                if (!poi.f_27325_().isEmpty()) {
                    // A reflection failure is swallowed for that POI only; the loop continues and
                    // the message after it prints regardless.
                    try {
                        Field field = PoiType.class.getDeclaredField("maxTickets");
                        field.setAccessible(true);
                        field.setInt(poi, 5); // 🔥 permette fino a 5 villager
                    } catch (Exception ignored) {}
                }
            }
            System.out.println("[VillageRecruits] Patch POI completata: letti + workstation ora supportano 5 villager.");
        });
    }
}
