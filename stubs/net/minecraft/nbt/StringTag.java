// Stand-in of Minecraft's StringTag: plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    public String value() { return value; }

    public byte getId() { return 8; }

    public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    /**
     * No escaping here; Minecraft escapes quotes and backslashes inside the value.
     */
    @Override
    public String toString() { return "\"" + value + "\""; }
}
