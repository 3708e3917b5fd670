// Stand-in of Minecraft's Tag: plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** NBT type id (1 byte ... 12 long array). */
    byte getId();

    /** Writes the payload (without type and name). */
    void write(DataOutput out) throws IOException;
}
