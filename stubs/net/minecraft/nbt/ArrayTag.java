// Stand-in of Minecraft's byte and long array tags: plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ArrayTag implements Tag {
    private final byte id;
    private final Object array;

    public ArrayTag(byte[] bytes) { this.id = 7; this.array = bytes; }

    public ArrayTag(long[] longs) { this.id = 12; this.array = longs; }

    public byte getId() { return id; }

    public void write(DataOutput out) throws IOException {
        if (array instanceof byte[] b) {
            out.writeInt(b.length);
            out.write(b);
        } else {
            long[] l = (long[]) array;
            out.writeInt(l.length);
            for (long v : l) out.writeLong(v);
        }
    }
}
