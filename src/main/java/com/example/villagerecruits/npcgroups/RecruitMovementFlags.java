/*
 * Static per-UUID stop-flag registry; ids that were never set, or were cleared, read as false.
 */
package com.example.villagerecruits.npcgroups;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class RecruitMovementFlags {
    
    /**
     * WeakHashMap keys compare by equals, but an entry may disappear once its UUID key object is
     * no longer referenced anywhere else.
     */
    private static final Map<UUID, Boolean> STOP_FLAGS = new WeakHashMap<>();
    
    public static void setStop(UUID id, boolean value) {
        STOP_FLAGS.put(id, value);
    }
    
    public static boolean shouldStop(UUID id) {
        return STOP_FLAGS.getOrDefault(id, false);
    }
    
    public static void clear(UUID id) {
        STOP_FLAGS.remove(id);
    }
}
