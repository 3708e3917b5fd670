// Stand-in of Minecraft's NbtUtils: plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.util.UUID;

public class NbtUtils {
    public static IntArrayTag m_129226_(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.getAsIntArray().length != 4)
            throw new IllegalArgumentException("Expected a UUID int array, got " + tag);
        int[] a = t.getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
}
