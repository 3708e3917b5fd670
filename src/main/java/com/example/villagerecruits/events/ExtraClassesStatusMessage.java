/*
 * Tells each player who logs in, as three chat lines, whether siegeweapons, smallships and
 * musketmod are loaded, each line green when the mod is present and red when it is absent. The
 * handler is an instance method in a class without the subscriber annotation, so it only runs for
 * an instance registered on an event bus. Mod presence is read from ModList at every login rather
 * than from the constants in ExtraClassesCompat and MusketCompatFlag, which check the same ids.
 */
package com.example.villagerecruits.events;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

public class ExtraClassesStatusMessage {

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Non-ServerPlayer entities get nothing; each of the three if/else pairs below sends
        // exactly one line, so a server player receives three.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        boolean siege = ModList.get().isLoaded("siegeweapons");
        boolean captain = ModList.get().isLoaded("smallships");
        boolean musket = ModList.get().isLoaded("musketmod");

        // --- MESSAGGIO SIEGE ENGINEER ---
        if (siege) {
            player.m_213846_(
                    Component.m_237113_("[VillageRecruits Addon] SiegeWeapons detected → Siege Engineer ENABLED")
                            .m_130940_(ChatFormatting.GREEN)
            );
        } else {
            player.m_213846_(
                    Component.m_237113_("[VillageRecruits Addon] SiegeWeapons NOT found → Siege Engineer DISABLED")
                            .m_130940_(ChatFormatting.RED)
            );
        }

        // --- MESSAGGIO CAPTAIN ---
        if (captain) {
            player.m_213846_(
                    Component.m_237113_("[VillageRecruits Addon] SmallShips detected → Captain ENABLED")
                            .m_130940_(ChatFormatting.GREEN)
            );
        } else {
            player.m_213846_(
                    Component.m_237113_("[VillageRecruits Addon] SmallShips NOT found → Captain DISABLED")
                            .m_130940_(ChatFormatting.RED)
            );
        }

        // --- MESSAGGIO MUSKETMOD ---
        if (musket) {
            player.m_213846_(
                    Component.m_237113_("[VillageRecruits Addon] MusketMod detected → Firearms compatibility ENABLED")
                            .m_130940_(ChatFormatting.GREEN)
            );
        } else {
            player.m_213846_(
                    Component.m_237113_("[VillageRecruits Addon] MusketMod NOT found → Normal ranged mode")
                            .m_130940_(ChatFormatting.RED)
            );
        }
    }
}
