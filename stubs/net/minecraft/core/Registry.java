// Stand-in of Minecraft's Registry: plain replacement for Village Recruits' console host.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public synchronized T register(ResourceLocation id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public synchronized T m_7745_(ResourceLocation id) { return byId.get(id); }

    public synchronized ResourceLocation m_7981_(T value) { return byValue.get(value); }
}
