// Stand-in of Minecraft's Items: plain replacement for Village Recruits' console host.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

// Vanilla items the mod uses, registered as minecraft:<name> in ForgeRegistries.ITEMS.
public class Items {
    // plumbing: the empty item
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * Swords and axes carry only durability here; Minecraft's SwordItem and AxeItem also give
     * attack damage and speed from their tier.
     */
    public static final Item f_42420_ = register("wooden_sword", new Item.Properties().durability(59));
    public static final Item f_42423_ = register("wooden_axe", new Item.Properties().durability(59));
    public static final Item f_42425_ = register("stone_sword", new Item.Properties().durability(131));
    public static final Item f_42428_ = register("stone_axe", new Item.Properties().durability(131));
    public static final Item f_42383_ = register("iron_sword", new Item.Properties().durability(250));
    public static final Item f_42386_ = register("iron_axe", new Item.Properties().durability(250));
    public static final Item f_42430_ = register("golden_sword", new Item.Properties().durability(32));
    public static final Item f_42433_ = register("golden_axe", new Item.Properties().durability(32));
    public static final Item f_42388_ = register("diamond_sword", new Item.Properties().durability(1561));
    public static final Item f_42391_ = register("diamond_axe", new Item.Properties().durability(1561));
    public static final Item f_42393_ = register("netherite_sword", new Item.Properties().durability(2031));
    public static final Item f_42396_ = register("netherite_axe", new Item.Properties().durability(2031));
    public static final Item f_42407_ = register("leather_helmet", new Item.Properties().durability(55).armor(1));
    public static final Item f_42408_ = register("leather_chestplate", new Item.Properties().durability(80).armor(3));
    public static final Item f_42462_ = register("leather_leggings", new Item.Properties().durability(75).armor(2));
    public static final Item f_42463_ = register("leather_boots", new Item.Properties().durability(65).armor(1));
    public static final Item f_42464_ = register("chainmail_helmet", new Item.Properties().durability(165).armor(2));
    public static final Item f_42465_ = register("chainmail_chestplate", new Item.Properties().durability(240).armor(5));
    public static final Item f_42466_ = register("chainmail_leggings", new Item.Properties().durability(225).armor(4));
    public static final Item f_42467_ = register("chainmail_boots", new Item.Properties().durability(195).armor(1));
    public static final Item f_42468_ = register("iron_helmet", new Item.Properties().durability(165).armor(2));
    public static final Item f_42469_ = register("iron_chestplate", new Item.Properties().durability(240).armor(6));
    public static final Item f_42470_ = register("iron_leggings", new Item.Properties().durability(225).armor(5));
    public static final Item f_42471_ = register("iron_boots", new Item.Properties().durability(195).armor(2));
    public static final Item f_42472_ = register("diamond_helmet", new Item.Properties().durability(363).armor(3));
    public static final Item f_42473_ = register("diamond_chestplate", new Item.Properties().durability(528).armor(8));
    public static final Item f_42474_ = register("diamond_leggings", new Item.Properties().durability(495).armor(6));
    public static final Item f_42475_ = register("diamond_boots", new Item.Properties().durability(429).armor(3));
    public static final Item f_42476_ = register("golden_helmet", new Item.Properties().durability(77).armor(2));
    public static final Item f_42477_ = register("golden_chestplate", new Item.Properties().durability(112).armor(5));
    public static final Item f_42478_ = register("golden_leggings", new Item.Properties().durability(105).armor(3));
    public static final Item f_42479_ = register("golden_boots", new Item.Properties().durability(91).armor(1));
    public static final Item f_42480_ = register("netherite_helmet", new Item.Properties().durability(407).armor(3));
    public static final Item f_42481_ = register("netherite_chestplate", new Item.Properties().durability(592).armor(8));
    public static final Item f_42482_ = register("netherite_leggings", new Item.Properties().durability(555).armor(6));
    public static final Item f_42483_ = register("netherite_boots", new Item.Properties().durability(481).armor(3));
    /**
     * Food items get no food properties here, unlike Minecraft, where each carries nutrition and
     * saturation.
     */
    public static final Item f_42406_ = register("bread", new Item.Properties());
    public static final Item f_42580_ = register("cooked_beef", new Item.Properties());
    public static final Item f_42576_ = register("dried_kelp", new Item.Properties());
    public static final Item f_42619_ = register("carrot", new Item.Properties());
    public static final Item f_42620_ = register("potato", new Item.Properties());
    public static final Item f_42615_ = register("written_book", new Item.Properties().stacksTo(16));
    public static final Item f_42660_ = register("white_banner", new Item.Properties().stacksTo(16));
    /**
     * Bow, crossbow and shield are plain items here with no use behaviour; in Minecraft they are
     * BowItem, CrossbowItem and ShieldItem.
     */
    public static final Item f_42411_ = register("bow", new Item.Properties().durability(384));
    public static final Item f_42717_ = register("crossbow", new Item.Properties().durability(465));
    public static final Item f_42740_ = register("shield", new Item.Properties().durability(336));

    static {
        Enchantments.f_44988_.getClass(); // vanilla enchantments are registered together with the vanilla items
    }

    private static Item register(String name, Item.Properties properties) {
        Item item = new Item(properties);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
