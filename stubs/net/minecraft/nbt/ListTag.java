// Stand-in of Minecraft's ListTag: plain replacement for Village Recruits' console host.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public byte getId() { return 9; }

    public byte elementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    @Override
    public Tag get(int i) { return items.get(i); }

    @Override
    public int size() { return items.size(); }

    /**
     * Unlike Minecraft, set does not check the element type, so a list can end up mixing types.
     */
    @Override
    public Tag set(int i, Tag t) { return items.set(i, t); }

    @Override
    public void add(int i, Tag t) {
        if (!items.isEmpty() && t.getId() != elementType())
            throw new UnsupportedOperationException("Mixed tag types in a list");
        items.add(i, t);
    }

    @Override
    public Tag remove(int i) { return items.remove(i); }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof StringTag s ? s.value() : "";
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(items.size());
        for (Tag t : items) t.write(out);
    }

    @Override
    public String toString() { return items.toString(); }
}
