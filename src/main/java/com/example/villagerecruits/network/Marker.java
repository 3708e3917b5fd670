/*
 * Immutable record of one village marker; relation holds one of the three REL_ constants.
 */
package com.example.villagerecruits.network;

import net.minecraft.core.BlockPos;

/** A single village marker as broadcast to clients. */
public class Marker {
    /**
     * These values fit in one byte because S2CMarkerData writes relation with writeByte.
     */
    public static final byte REL_OWN     = 0;
    public static final byte REL_ENEMY   = 1;
    public static final byte REL_NEUTRAL = 2;

    public final BlockPos center;
    public final String factionId;
    public final int recruitCount;
    public final byte relation;

    public Marker(BlockPos center, String factionId, int recruitCount, byte relation) {
        this.center = center;
        this.factionId = factionId;
        this.recruitCount = recruitCount;
        this.relation = relation;
    }
}
