/*
 * Deducts cost from a faction's economyPoints only when it can cover it, and reports whether it
 * did.
 */
package com.example.villagerecruits.economy;

import com.example.villagerecruits.faction.VillageFaction;

public class VillageEconomySpend {
    public static boolean spend(VillageFaction f, int cost) {
        // A null faction is treated as a failed purchase.
        if (f == null) return false;
        if (f.economyPoints >= cost) {
            f.economyPoints -= cost;
            return true;
        }
        return false;
    }
}
