// Stand-in of musketmod's items (musketmod): plain replacement for Village Recruits' console host.
package ewewukek.musketmod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item MUSKET = register("musket");
    public static final Item MUSKET_WITH_SCOPE = register("musket_with_scope");
    public static final Item BLUNDERBUSS = register("blunderbuss");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties().durability(250));
        ForgeRegistries.ITEMS.register(new ResourceLocation("musketmod", name), item);
        return item;
    }
}
