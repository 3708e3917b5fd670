// Stand-in of Minecraft's DimensionDataStorage: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) { this.dataDir = dataDir; }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataDir.resolve(name + ".dat");
            if (Files.exists(file)) {
                try {
                    CompoundTag root = NbtIo.readCompressed(file);
                    // Any stored DataVersion is ignored and no data fixing runs in this stub,
                    // unlike Minecraft, which upgrades older saved data on load.
                    data = load.apply(root.get("data") instanceof CompoundTag c ? c : new CompoundTag());
                } catch (IOException e) {
                    System.out.println("Could not load saved data " + name + ": " + e.getMessage());
                }
            }
            if (data == null) data = factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Plumbing: writes every dirty data to <dataDir>/<name>.dat and clears its dirty flag. */
    public synchronized void saveAll() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            // A fixed version is written here, unlike Minecraft, which writes the running game's
            // data version.
            root.m_128405_("DataVersion", 3465);
            try {
                NbtIo.writeCompressed(root, dataDir.resolve(e.getKey() + ".dat"));
                data.setDirty(false);
            } catch (IOException ex) {
                System.out.println("Could not save data " + e.getKey() + ": " + ex.getMessage());
            }
        }
    }
}
