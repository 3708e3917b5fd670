/*
 * Caches whether musketmod is loaded and prints one status line when the class initializes.
 */
package com.example.villagerecruits.events;

import net.minecraftforge.fml.ModList;

public class MusketCompatFlag {

    public static final boolean MUSKET_MOD_PRESENT = ModList.get().isLoaded("musketmod");

    static {
        // Runs after the field initializer above, so the flag is already set.
        if (MUSKET_MOD_PRESENT) {
            System.out.println("[VillageRecruits Addon] MusketMod rilevata → compatibilità attiva.");
        } else {
            System.out.println("[VillageRecruits Addon] MusketMod NON presente → modalità normale.");
        }
    }
}
