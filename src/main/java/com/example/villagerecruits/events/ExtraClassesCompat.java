/*
 * Caches, once when the class initializes, whether the siegeweapons and smallships mods are
 * loaded, as two constants.
 */
package com.example.villagerecruits.events;

import net.minecraftforge.fml.ModList;

public class ExtraClassesCompat {

    public static final boolean SIEGE_MOD_PRESENT =
            ModList.get().isLoaded("siegeweapons");

    public static final boolean CAPTAIN_MOD_PRESENT =
            ModList.get().isLoaded("smallships");
}
