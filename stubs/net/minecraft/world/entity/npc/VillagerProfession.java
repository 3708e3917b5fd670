// Stand-in of Minecraft's VillagerProfession: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
    public static final VillagerProfession f_35585_ = new VillagerProfession("none");

    private final String name;

    public VillagerProfession(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
