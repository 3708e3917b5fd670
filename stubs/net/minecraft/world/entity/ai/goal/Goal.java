// Stand-in of Minecraft's Goal: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Has no isInterruptable or requiresUpdateEveryTick, which Minecraft's Goal defines.
 */
public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();
    public boolean m_8045_() { return m_8036_(); }
    public void m_8056_() {}
    public void m_8041_() {}
    public void m_8037_() {}

    public void m_7021_(EnumSet<Flag> newFlags) {
        flags.clear();
        flags.addAll(newFlags);
    }

    // plumbing
    public EnumSet<Flag> getFlags() { return flags; }
}
