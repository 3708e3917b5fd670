// Stand-in of Minecraft's EquipmentSlot: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND("mainhand"), OFFHAND("offhand"), FEET("feet"), LEGS("legs"), CHEST("chest"), HEAD("head");

    private final String name;

    EquipmentSlot(String name) { this.name = name; }

    public String m_20751_() { return name; }
}
