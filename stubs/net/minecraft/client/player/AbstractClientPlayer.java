// Stand-in of Minecraft's AbstractClientPlayer: plain replacement for Village Recruits' console host.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(Level level, String name) { super(level, name); }
}
