// Stand-in of Forge's IForgeRegistry (registries): plain replacement for Village Recruits' console host.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceLocation getKey(T value);

    T getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<T> getValues();

    /** Plumbing: adds an entry (vanilla constants and DeferredRegisters call it). */
    void register(ResourceLocation key, T value);
}
