// Stand-in of Minecraft's SavedData: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    /** Plumbing: set or clear the dirty flag. */
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /** Plumbing: changed since the last save. */
    public boolean isDirty() { return dirty; }
}
