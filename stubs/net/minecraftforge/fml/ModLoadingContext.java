// Stand-in of Forge's ModLoadingContext (fml): plain replacement for Village Recruits' console host.
package net.minecraftforge.fml;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Unlike Forge, no owning mod is recorded.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.put(type, spec); }

    /** Plumbing: the specs registered so far, for the start to load. */
    public Map<ModConfig.Type, ForgeConfigSpec> getConfigs() { return configs; }
}
