// Stand-in of Minecraft's MapColor: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283947_ = new MapColor(0x707070);

    public final int col;

    public MapColor(int col) { this.col = col; }
}
