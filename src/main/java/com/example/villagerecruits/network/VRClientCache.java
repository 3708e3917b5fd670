/*
 * Holds the latest overview and marker data from the server in static volatile fields. The S2C
 * handlers write these fields, and clear resets them to their starting values.
 */
package com.example.villagerecruits.network;

import java.util.Collections;
import java.util.List;

/** Client-side state filled by S2C packets. */
public final class VRClientCache {

    public static volatile boolean       hasOverview = false;
    public static volatile int           villageCount = 0;
    public static volatile int           economyPoints = 0;
    /**
     * Starts as an immutable empty list, so readers do not get null before the first marker packet
     * arrives.
     */
    public static volatile List<Marker>  markers = Collections.emptyList();

    public static void clear() {
        hasOverview   = false;
        villageCount  = 0;
        economyPoints = 0;
        markers       = Collections.emptyList();
    }

    private VRClientCache() {}
}
