// Stand-in of Minecraft's VillagerData: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    /**
     * Level is stored as given; Minecraft's constructor raises it to at least 1.
     */
    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = level;
    }

    public VillagerData m_35565_(VillagerProfession profession) { return new VillagerData(type, profession, level); }
    public VillagerData m_35567_(VillagerType type) { return new VillagerData(type, profession, level); }

    @Override
    public String toString() { return type + "/" + profession + "/" + level; }
}
