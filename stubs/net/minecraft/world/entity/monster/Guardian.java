// Stand-in of Minecraft's Guardian: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Guardian extends PathfinderMob {
    public Guardian(EntityType<? extends Guardian> type, Level level) {
        super(type, level);
    }
}
