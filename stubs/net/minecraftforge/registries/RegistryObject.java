// Stand-in of Forge's RegistryObject (registries): plain replacement for Village Recruits' console host.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    /**
     * No equals by id, unlike Forge, so objects compare by identity.
     */
    private final ResourceLocation id;
    private volatile T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** Plumbing: an object that is already registered (for host stand-ins that register at class init). */
    public static <T> RegistryObject<T> of(ResourceLocation id, T value) {
        RegistryObject<T> ro = new RegistryObject<>(id);
        ro.value = value;
        return ro;
    }

    void set(T value) { this.value = value; }

    @Override
    public T get() {
        T v = value;
        if (v == null) throw new NullPointerException("Registry Object not present: " + id);
        return v;
    }

    public ResourceLocation getId() { return id; }

    public boolean isPresent() { return value != null; }
}
