// Stand-in of Minecraft's Item: plain replacement for Village Recruits' console host.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private int armor;

        // plumbing: stack size, durability (makes it a single item), armor points
        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        public Properties durability(int d) { maxDamage = d; maxStackSize = 1; return this; }
        /**
         * Minecraft's Item.Properties has no armor setting; armor points there come from ArmorItem
         * and its material.
         */
        public Properties armor(int a) { armor = a; return this; }
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final int armor;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.armor = properties.armor;
    }

    @Override
    public Item asItem() { return this; }

    // plumbing
    public ResourceLocation getId() { return ForgeRegistries.ITEMS.getKey(this); }
    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public int getArmor() { return armor; }

    @Override
    public String toString() { return String.valueOf(getId()); }
}
