/*
 * Static tables of structure template ids: one list of houses and one of work buildings for each
 * of five biome keys. The keys are exactly the strings normalizeBiome in VanillaStructurePlacer
 * can return, so that class looks up a list directly and gets null for any key missing here. Every
 * list is copied into an ArrayList, so unlike its List.of source it can be changed after class
 * initialization.
 */
package com.example.villagerecruits.structures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class VanillaStructureLists {
    /**
     * Builds a ResourceLocation from a namespace and a path; the template id used later is exactly
     * this pair.
     */
    private static ResourceLocation rl(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }


    /**
     * Maps a biome key to house template ids; every biome here has three entries.
     */
    public static final Map<String, List<ResourceLocation>> HOUSES = new HashMap<>();
    /**
     * Maps a biome key to work-building template ids; plains and taiga have three entries, while
     * desert, savanna and snowy have two, so those biomes offer fewer choices in placeAsync.
     */
    public static final Map<String, List<ResourceLocation>> WORK  = new HashMap<>();

    static {

        /* ===========================
                HOUSES
           =========================== */

        HOUSES.put("plains", new ArrayList<>(List.of(
                rl("minecraft", "village/plains/houses/plains_small_house_1"),
                rl("minecraft", "village/plains/houses/plains_small_house_2"),
                rl("minecraft", "village/plains/houses/plains_medium_house_1")
        )));

        HOUSES.put("taiga", new ArrayList<>(List.of(
                rl("minecraft", "village/taiga/houses/taiga_small_house_1"),
                rl("minecraft", "village/taiga/houses/taiga_small_house_2"),
                rl("minecraft", "village/taiga/houses/taiga_medium_house_1")
        )));

        HOUSES.put("desert", new ArrayList<>(List.of(
                rl("minecraft", "village/desert/houses/desert_small_house_1"),
                rl("minecraft", "village/desert/houses/desert_small_house_2"),
                rl("minecraft", "village/desert/houses/desert_medium_house_1")
        )));

        HOUSES.put("savanna", new ArrayList<>(List.of(
                rl("minecraft", "village/savanna/houses/savanna_small_house_1"),
                rl("minecraft", "village/savanna/houses/savanna_small_house_2"),
                rl("minecraft", "village/savanna/houses/savanna_medium_house_1")
        )));

        HOUSES.put("snowy", new ArrayList<>(List.of(
                rl("minecraft", "village/snowy/houses/snowy_small_house_1"),
                rl("minecraft", "village/snowy/houses/snowy_small_house_2"),
                rl("minecraft", "village/snowy/houses/snowy_medium_house_1")
        )));


        /* ===========================
                WORK BUILDINGS
           =========================== */

        WORK.put("plains", new ArrayList<>(List.of(
                rl("minecraft", "village/plains/houses/plains_butcher_shop_1"),
                rl("minecraft", "village/plains/houses/plains_tannery_1"),
                rl("minecraft", "village/plains/houses/plains_weaponsmith_1")
        )));

        WORK.put("taiga", new ArrayList<>(List.of(
                rl("minecraft", "village/taiga/houses/taiga_fisher_cottage_1"),
                rl("minecraft", "village/taiga/houses/taiga_butcher_shop_1"),
                rl("minecraft", "village/taiga/houses/taiga_tannery_1")
        )));

        // With only two work buildings here, three houses and the barracks, a desert slot chooses
        // among six templates, each with probability 1/6.
        WORK.put("desert", new ArrayList<>(List.of(
                rl("minecraft", "village/desert/houses/desert_butcher_shop_1"),
                rl("minecraft", "village/desert/houses/desert_weaponsmith_1")
        )));

        WORK.put("savanna", new ArrayList<>(List.of(
                rl("minecraft", "village/savanna/houses/savanna_butchers_shop_1"),
                rl("minecraft", "village/savanna/houses/savanna_weaponsmith_1")
        )));

        WORK.put("snowy", new ArrayList<>(List.of(
                rl("minecraft", "village/snowy/houses/snowy_butchers_shop_1"),
                rl("minecraft", "village/snowy/houses/snowy_weapon_smith_1")
        )));
    }
}
