// Stand-in of Minecraft's VillagerType: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.npc;

public class VillagerType {
    public static final VillagerType f_35821_ = new VillagerType("plains");

    private final String name;

    public VillagerType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
