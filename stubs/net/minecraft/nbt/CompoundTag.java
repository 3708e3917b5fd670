// Stand-in of Minecraft's CompoundTag: plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }

    /** Plumbing: the tag stored under a key, or null. */
    public Tag get(String key) { return tags.get(key); }

    /** Plumbing: the keys. */
    public Set<String> keys() { return tags.keySet(); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

    public void m_128405_(String key, int value) { tags.put(key, new NumberTag((byte) 3, value)); }

    public void m_128356_(String key, long value) { tags.put(key, new NumberTag((byte) 4, value)); }

    public void m_128379_(String key, boolean value) { tags.put(key, new NumberTag((byte) 1, (byte) (value ? 1 : 0))); }

    public void m_128362_(String key, UUID value) { tags.put(key, NbtUtils.m_129226_(value)); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** The compound under the key, else a new empty one (not stored). */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public void m_128473_(String key) { tags.remove(key); }

    private Number number(String key) {
        return tags.get(key) instanceof NumberTag n ? n.value() : 0;
    }

    public int m_128451_(String key) { return number(key).intValue(); }

    public long m_128454_(String key) { return number(key).longValue(); }

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /** The list under the key when its elements have the given type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Unlike Minecraft's SNBT output, keys are never quoted.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
