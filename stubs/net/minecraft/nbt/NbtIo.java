// Stand-in of Minecraft's NbtIo: plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        // Creates missing parent folders, which Minecraft's NbtIo does not do.
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static void writeCompressed(CompoundTag tag, File file) throws IOException { writeCompressed(tag, file.toPath()); }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) { return readCompressed(in); }
    }

    public static CompoundTag readCompressed(File file) throws IOException { return readCompressed(file.toPath()); }

    public static CompoundTag readCompressed(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag) read(in, (byte) 10);
    }

    /**
     * No nesting-depth limit here; Minecraft's reader throws past depth 512.
     */
    private static Tag read(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return new NumberTag(type, in.readByte());
            case 2: return new NumberTag(type, in.readShort());
            case 3: return new NumberTag(type, in.readInt());
            case 4: return new NumberTag(type, in.readLong());
            case 5: return new NumberTag(type, in.readFloat());
            case 6: return new NumberTag(type, in.readDouble());
            case 7: { byte[] b = new byte[in.readInt()]; in.readFully(b); return new ArrayTag(b); }
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(read(in, elementType));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                byte entryType;
                while ((entryType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    c.m_128365_(key, read(in, entryType));
                }
                return c;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new ArrayTag(a); }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
