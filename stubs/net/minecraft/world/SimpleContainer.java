// Stand-in of Minecraft's SimpleContainer: plain replacement for Village Recruits' console host.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    /**
     * A null stack is stored as empty, and an oversized stack keeps its count. Vanilla's setItem
     * trims the count to the container's stack limit and marks the container changed.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.f_41583_ : stack; }

    // Fills stacks of the same item first, then empty slots; returns what did not fit.
    public ItemStack m_19173_(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rest = stack.copy();
        for (ItemStack s : items) {
            if (rest.m_41619_()) break;
            if (!s.m_41619_() && s.m_150930_(rest.m_41720_()) && s.sameTag(rest)) {
                int move = Math.min(rest.getCount(), s.getMaxStackSize() - s.getCount());
                if (move > 0) { s.setCount(s.getCount() + move); rest.setCount(rest.getCount() - move); }
            }
        }
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            if (!items[i].m_41619_()) continue;
            int move = Math.min(rest.getCount(), rest.getMaxStackSize());
            ItemStack put = rest.copy();
            put.setCount(move);
            items[i] = put;
            rest.setCount(rest.getCount() - move);
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (ItemStack s : items) if (!s.m_41619_()) sb.append(sb.length() > 1 ? ", " : "").append(s);
        return sb.append(']').toString();
    }
}
