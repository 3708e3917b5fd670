// Stand-in of Minecraft's RegistryAccess: plain replacement for Village Recruits' console host.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <E> RegistryAccess add(ResourceKey<? extends Registry<E>> key, Registry<E> registry) {
        registries.put(key, registry);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> r = (Registry<E>) registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return r;
    }
}
