// Stand-in of Minecraft's FriendlyByteBuf: plain replacement for Village Recruits' console host.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

/** A plain growable byte buffer with a read and a write position. */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " past writerIndex " + writerIndex);
        return data[readerIndex++];
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String text) {
        if (text.length() > MAX_STRING) throw new IllegalArgumentException("String too big (" + text.length() + " > " + MAX_STRING + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public String m_130277_() {
        int len = m_130242_();
        if (len < 0 || len > writerIndex - readerIndex) throw new IndexOutOfBoundsException("String length " + len + " past the buffer end");
        String s = new String(data, readerIndex, len, StandardCharsets.UTF_8);
        readerIndex += len;
        return s;
    }

    /**
     * Minecraft packs the position into one long; here each coordinate is a VarInt, so the bytes
     * differ.
     */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        m_130130_(pos.m_123341_());
        m_130130_(pos.m_123342_());
        return m_130130_(pos.m_123343_());
    }

    public BlockPos m_130135_() {
        return new BlockPos(m_130242_(), m_130242_(), m_130242_());
    }
}
