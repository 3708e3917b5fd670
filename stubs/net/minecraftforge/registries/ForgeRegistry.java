// Stand-in of Forge's registry implementation (registries): plain replacement for Village Recruits' console host.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final String name;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(String name) {
        this.name = name;
    }

    @Override
    public synchronized ResourceLocation getKey(T value) { return keys.get(value); }

    @Override
    public synchronized T getValue(ResourceLocation key) { return byKey.get(key); }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }

    @Override
    public synchronized Collection<T> getValues() { return Collections.unmodifiableCollection(new java.util.ArrayList<>(byKey.values())); }

    @Override
    public synchronized void register(ResourceLocation key, T value) {
        // Registration is accepted at any time here, unlike Forge, which rejects it once its
        // registries are frozen.
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
