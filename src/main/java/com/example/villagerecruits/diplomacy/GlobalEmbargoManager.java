/*
 * Holds two in-memory embargo sets, one of player UUIDs and one of faction ids, with methods to
 * add entries and check membership. Nothing here removes an entry.
 */
package com.example.villagerecruits.diplomacy;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class GlobalEmbargoManager {

    private static final Set<UUID> GLOBAL_EMBARGO_PLAYERS = new HashSet<>();
    private static final Set<String> GLOBAL_EMBARGO_FACTIONS = new HashSet<>();

    public static void addPlayerEmbargo(UUID playerUUID) {
        GLOBAL_EMBARGO_PLAYERS.add(playerUUID);
    }

    /**
     * Null or empty faction ids are ignored.
     */
    public static void addFactionEmbargo(String factionID) {
        if (factionID != null && !factionID.isEmpty()) {
            GLOBAL_EMBARGO_FACTIONS.add(factionID);
        }
    }

    public static boolean isPlayerGloballyEmbargoed(UUID playerUUID) {
        return GLOBAL_EMBARGO_PLAYERS.contains(playerUUID);
    }

    public static boolean isFactionGloballyEmbargoed(String factionID) {
        // A null id, such as for a player without a faction, is never embargoed.
        return factionID != null && GLOBAL_EMBARGO_FACTIONS.contains(factionID);
    }
}
