/*
 * Chooses a tower structure ID by weighted random pick. Callers fill the shared static global list
 * or the per-biome lists through addGlobal and addForBiome. getRandomStructure resolves the
 * biome's registry ID and picks from that biome's list if one exists, else from the global list,
 * else returns DEFAULT_STRUCTURE.
 */
package com.example.villagerecruits.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

public class TowerAPI {

    // Weighted structure entry
    public static class WeightedStructure {
        public final ResourceLocation id;
        public final int weight;

        public WeightedStructure(ResourceLocation id, int weight) {
            this.id = id;
            this.weight = weight;
        }
    }

    public static final List<WeightedStructure> GLOBAL_STRUCTURES = new ArrayList<>();
    /**
     * Keyed by the biome registry ID that getRandomStructure looks up, not by the Biome object.
     */
    public static final Map<ResourceLocation, List<WeightedStructure>> BIOME_STRUCTURES = new HashMap<>();

    // Default fallback
    public static ResourceLocation DEFAULT_STRUCTURE =
            new ResourceLocation("village_recruits", "tower");

    public static void addGlobal(ResourceLocation id, int weight) {
        GLOBAL_STRUCTURES.add(new WeightedStructure(id, weight));
    }

    public static void addForBiome(ResourceLocation biomeId, ResourceLocation id, int weight) {
        BIOME_STRUCTURES
                .computeIfAbsent(biomeId, b -> new ArrayList<>())
                .add(new WeightedStructure(id, weight));
    }

    private static ResourceLocation pickWeighted(RandomSource random, List<WeightedStructure> list) {
        int total = 0;
        for (WeightedStructure ws : list) total += ws.weight;

        int roll = random.m_188503_(total);
        // Walking a running sum splits the rolls into bands: with weights 3 and 1 the total is 4,
        // so rolls 0 to 2 return the first ID and roll 3 returns the second.
        int cumulative = 0;

        for (WeightedStructure ws : list) {
            cumulative += ws.weight;
            if (roll < cumulative) return ws.id;
        }

        // Reached only when the roll is not below the total of all weights.
        return DEFAULT_STRUCTURE;
    }

    public static ResourceLocation getRandomStructure(RandomSource random, ServerLevel level, Biome biome) {
        ResourceLocation biomeId = level.m_9598_()
                .m_175515_(Registries.f_256952_)
                .m_7981_(biome);

        // Biome-specific structures
        if (biomeId != null && BIOME_STRUCTURES.containsKey(biomeId)) {
            return pickWeighted(random, BIOME_STRUCTURES.get(biomeId));
        }

        // Fallback to global
        if (!GLOBAL_STRUCTURES.isEmpty()) {
            return pickWeighted(random, GLOBAL_STRUCTURES);
        }

        // Final fallback
        return DEFAULT_STRUCTURE;
    }
}
