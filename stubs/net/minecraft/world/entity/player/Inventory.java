// Stand-in of Minecraft's player Inventory: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

// The player's 36 main slots.
public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ItemStack left = m_19173_(stack);
        return left.m_41619_();
    }
}
