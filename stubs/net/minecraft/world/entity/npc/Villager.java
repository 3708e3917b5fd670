// Stand-in of Minecraft's Villager: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;

/**
 * Stores villager data and brain in fields; m_35483_ only swaps the brain for a copy.
 */
public class Villager extends AbstractVillager implements VillagerDataHolder {
    private VillagerData data = new VillagerData(VillagerType.f_35821_, VillagerProfession.f_35585_, 1);
    private Brain<Villager> brain = new Brain<>();

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    public VillagerData m_7141_() { return data; }
    @Override
    public void m_34375_(VillagerData data) { this.data = data; }

    @Override
    public Brain<Villager> m_6274_() { return brain; }

    public void m_35483_(ServerLevel level) { brain = brain.copy(); }
}
