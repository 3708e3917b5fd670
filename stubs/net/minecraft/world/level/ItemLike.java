// Stand-in of Minecraft's ItemLike: plain replacement for Village Recruits' console host.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
