// Stand-in of Minecraft's AbstractVillager: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.npc;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Concrete and without Merchant trading here, unlike Minecraft's abstract AbstractVillager.
 */
public class AbstractVillager extends AgeableMob implements InventoryCarrier {
    private final SimpleContainer inventory = new SimpleContainer(8);

    public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Override
    public SimpleContainer m_35311_() { return inventory; }
}
