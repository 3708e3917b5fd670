// Stand-in of Minecraft's ItemStack: plain replacement for Village Recruits' console host.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

/**
 * Damage and enchantments sit in plain fields outside the tag here, unlike Minecraft, so m_41739_
 * writes neither.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public int m_41773_() { return damage; }
    public int m_41776_() { return m_41619_() ? 0 : item.getMaxDamage(); }

    public void m_41663_(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }
    /** Forge's getEnchantmentLevel */
    public int getEnchantmentLevel(Enchantment enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public CompoundTag m_41698_(String key) {
        if (tag == null) tag = new CompoundTag();
        if (tag.get(key) instanceof CompoundTag c) return c;
        CompoundTag c = new CompoundTag();
        tag.m_128365_(key, c);
        return c;
    }

    public ItemStack m_41714_(Component name) {
        m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(m_41720_().getId()));
        // Count is written as an int here, while Minecraft writes it as a byte.
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag);
        return out;
    }

    // plumbing
    public int getCount() { return m_41619_() ? 0 : count; }
    public void setCount(int count) { if (this != f_41583_) this.count = count; }
    public int getMaxStackSize() { return m_41619_() ? 64 : item.getMaxStackSize(); }
    public void setDamageValue(int damage) { this.damage = damage; }
    public Map<Enchantment, Integer> getEnchantments() { return enchantments; }
    public boolean sameTag(ItemStack o) { return Objects.equals(tag, o.tag) && enchantments.equals(o.enchantments); }

    /**
     * The copy shares the original's tag object, unlike Minecraft, which copies the tag.
     */
    public ItemStack copy() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        c.tag = tag;
        c.enchantments.putAll(enchantments);
        return c;
    }

    @Override
    public String toString() { return getCount() + " " + m_41720_().getId(); }
}
