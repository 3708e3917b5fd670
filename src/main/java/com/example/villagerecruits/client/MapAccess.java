package com.example.villagerecruits.client;

import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;

import java.lang.reflect.Field;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Reflection access to WorldMapScreen's private pan (offsetX/offsetZ) and the
 * public static zoom (scale), so we can convert between block-space and screen
 * pixels. Resolved once; falls back to zero offset if a field is missing.
 *
 * screenX = offsetX + blockX * scale ;  blockX = (screenX - offsetX) / scale
 */
@OnlyIn(Dist.CLIENT)
public final class MapAccess {

    private static Field OFFSET_X, OFFSET_Z;
    private static boolean initialized = false;

    private static void init() {
        if (initialized) return;
        // Set before the lookup so a failed lookup is never retried.
        initialized = true;
        try {
            OFFSET_X = WorldMapScreen.class.getDeclaredField("offsetX");
            OFFSET_X.setAccessible(true);
            OFFSET_Z = WorldMapScreen.class.getDeclaredField("offsetZ");
            OFFSET_Z.setAccessible(true);
        } catch (Throwable t) {
            // Both are cleared if either lookup fails, so a pan offset is never applied on one
            // axis only.
            OFFSET_X = null;
            OFFSET_Z = null;
        }
    }

    /**
     * Example: offsetX 100, scale 0.5 and blockX 200 give screenX 100 + 200 * 0.5 = 200. Without
     * the field the offset reads as 0.
     */
    public static double offsetX(WorldMapScreen screen) {
        init();
        if (OFFSET_X == null) return 0;
        try { return OFFSET_X.getDouble(screen); } catch (Throwable t) { return 0; }
    }

    public static double offsetZ(WorldMapScreen screen) {
        init();
        if (OFFSET_Z == null) return 0;
        try { return OFFSET_Z.getDouble(screen); } catch (Throwable t) { return 0; }
    }

    /** Current zoom multiplier (public static field on WorldMapScreen). */
    public static double scale() {
        return WorldMapScreen.scale;
    }

    private MapAccess() {}
}
