// Stand-in of Minecraft's numeric tags (ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag): plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumberTag implements Tag {
    private final byte id;
    private final Number value;

    public NumberTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public Number value() { return value; }

    public byte getId() { return id; }

    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) { return o instanceof NumberTag n && n.id == id && n.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    /**
     * Plain number with no SNBT suffix; Minecraft would print 1b, 5s, 7L, 1.5f or 2.0d.
     */
    @Override
    public String toString() { return String.valueOf(value); }
}
