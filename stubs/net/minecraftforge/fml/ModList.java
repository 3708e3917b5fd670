// Stand-in of Forge's ModList (fml): plain replacement for Village Recruits' console host.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Plumbing: the start records each mod it loads. */
    public void add(String modId) { loaded.add(modId); }
}
