// Stand-in of Minecraft's FluidState: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState FLUID = new FluidState(true);

    private final boolean fluid;

    private FluidState(boolean fluid) { this.fluid = fluid; }

    public boolean m_76178_() { return !fluid; }
}
