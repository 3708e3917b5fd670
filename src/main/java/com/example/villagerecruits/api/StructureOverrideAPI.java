/*
 * Public hooks for editing the per-biome house and work lists in VanillaStructureLists, keyed by
 * biome string. The add methods create an empty list the first time a biome is seen and append
 * without checking for duplicates. The replace methods store a copy, so later changes to the
 * caller's list do not reach the stored one.
 */
package com.example.villagerecruits.api;

import com.example.villagerecruits.structures.VanillaStructureLists;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class StructureOverrideAPI {

    // Add ONE house
    public static void addHouse(String biome, ResourceLocation structure) {
        VanillaStructureLists.HOUSES
                .computeIfAbsent(biome, b -> new ArrayList<>())
                .add(structure);
    }

    // Replace ENTIRE house list
    public static void replaceHouses(String biome, List<ResourceLocation> newList) {
        VanillaStructureLists.HOUSES.put(biome, new ArrayList<>(newList));
    }

    // Add ONE work structure
    public static void addWork(String biome, ResourceLocation structure) {
        VanillaStructureLists.WORK
                .computeIfAbsent(biome, b -> new ArrayList<>())
                .add(structure);
    }

    // Replace WORK list
    public static void replaceWork(String biome, List<ResourceLocation> newList) {
        VanillaStructureLists.WORK.put(biome, new ArrayList<>(newList));
    }
}
