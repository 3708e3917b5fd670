// Stand-in of Minecraft's Container: plain replacement for Village Recruits' console host.
package net.minecraft.world;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();
    ItemStack m_8020_(int slot);
    void m_6836_(int slot, ItemStack stack);

    default int m_18947_(Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_150930_(item)) n += s.getCount();
        }
        return n;
    }
}
