// Stand-in of Minecraft's Blocks: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds each block as a plain Block, with only flags such as liquid, leaves or noCollision set,
 * and registers it when the class loads. Minecraft mostly uses subclasses with their own
 * behaviour: liquid, leaves, falling, flower and pillar blocks.
 */
public class Blocks {
    /**
     * Water and lava are plain Blocks flagged liquid; Minecraft uses LiquidBlock backed by a
     * fluid.
     */
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().liquid())); // WATER
    public static final Block f_49991_ = register("lava", new Block(Properties.m_284310_().liquid())); // LAVA
    /**
     * Sand, red sand and gravel are plain Blocks here, whereas in Minecraft they are falling
     * blocks.
     */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_())); // SAND
    public static final Block f_49993_ = register("red_sand", new Block(Properties.m_284310_())); // RED_SAND
    public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_())); // GRAVEL
    public static final Block f_49995_ = register("gold_ore", new Block(Properties.m_284310_())); // GOLD_ORE
    public static final Block f_49996_ = register("iron_ore", new Block(Properties.m_284310_())); // IRON_ORE
    public static final Block f_49997_ = register("coal_ore", new Block(Properties.m_284310_())); // COAL_ORE
    /**
     * Logs here carry no axis, unlike Minecraft's rotated pillar blocks.
     */
    public static final Block f_49999_ = register("oak_log", new Block(Properties.m_284310_())); // OAK_LOG
    public static final Block f_50000_ = register("spruce_log", new Block(Properties.m_284310_())); // SPRUCE_LOG
    public static final Block f_50001_ = register("birch_log", new Block(Properties.m_284310_())); // BIRCH_LOG
    public static final Block f_50002_ = register("jungle_log", new Block(Properties.m_284310_())); // JUNGLE_LOG
    public static final Block f_50003_ = register("acacia_log", new Block(Properties.m_284310_())); // ACACIA_LOG
    public static final Block f_50004_ = register("dark_oak_log", new Block(Properties.m_284310_())); // DARK_OAK_LOG
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air())); // AIR
    public static final Block f_50034_ = register("grass", new Block(Properties.m_284310_().noCollision().replaceable())); // GRASS
    public static final Block f_50035_ = register("fern", new Block(Properties.m_284310_().noCollision().replaceable())); // FERN
    public static final Block f_50036_ = register("dead_bush", new Block(Properties.m_284310_().noCollision().replaceable())); // DEAD_BUSH
    /**
     * Leaves only get the leaves flag, unlike Minecraft's LeavesBlock, which also tracks distance
     * to logs and persistence.
     */
    public static final Block f_50050_ = register("oak_leaves", new Block(Properties.m_284310_().leaves())); // OAK_LEAVES
    public static final Block f_50051_ = register("spruce_leaves", new Block(Properties.m_284310_().leaves())); // SPRUCE_LEAVES
    public static final Block f_50052_ = register("birch_leaves", new Block(Properties.m_284310_().leaves())); // BIRCH_LEAVES
    public static final Block f_50053_ = register("jungle_leaves", new Block(Properties.m_284310_().leaves())); // JUNGLE_LEAVES
    public static final Block f_50054_ = register("acacia_leaves", new Block(Properties.m_284310_().leaves())); // ACACIA_LEAVES
    public static final Block f_50055_ = register("dark_oak_leaves", new Block(Properties.m_284310_().leaves())); // DARK_OAK_LEAVES
    public static final Block f_50059_ = register("lapis_ore", new Block(Properties.m_284310_())); // LAPIS_ORE
    public static final Block f_50062_ = register("sandstone", new Block(Properties.m_284310_())); // SANDSTONE
    public static final Block f_50063_ = register("chiseled_sandstone", new Block(Properties.m_284310_())); // CHISELED_SANDSTONE
    public static final Block f_50064_ = register("cut_sandstone", new Block(Properties.m_284310_())); // CUT_SANDSTONE
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_())); // STONE
    /**
     * Flowers and mushrooms are plain no-collision Blocks; Minecraft gives them their own plant
     * and mushroom classes.
     */
    public static final Block f_50071_ = register("lily_of_the_valley", new Block(Properties.m_284310_().noCollision())); // LILY_OF_THE_VALLEY
    public static final Block f_50072_ = register("brown_mushroom", new Block(Properties.m_284310_().noCollision())); // BROWN_MUSHROOM
    public static final Block f_50073_ = register("red_mushroom", new Block(Properties.m_284310_().noCollision())); // RED_MUSHROOM
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(Properties.m_284310_())); // MOSSY_COBBLESTONE
    public static final Block f_50111_ = register("dandelion", new Block(Properties.m_284310_().noCollision())); // DANDELION
    public static final Block f_50112_ = register("poppy", new Block(Properties.m_284310_().noCollision())); // POPPY
    public static final Block f_50113_ = register("blue_orchid", new Block(Properties.m_284310_().noCollision())); // BLUE_ORCHID
    public static final Block f_50114_ = register("allium", new Block(Properties.m_284310_().noCollision())); // ALLIUM
    public static final Block f_50115_ = register("azure_bluet", new Block(Properties.m_284310_().noCollision())); // AZURE_BLUET
    public static final Block f_50116_ = register("red_tulip", new Block(Properties.m_284310_().noCollision())); // RED_TULIP
    public static final Block f_50117_ = register("orange_tulip", new Block(Properties.m_284310_().noCollision())); // ORANGE_TULIP
    public static final Block f_50118_ = register("white_tulip", new Block(Properties.m_284310_().noCollision())); // WHITE_TULIP
    public static final Block f_50119_ = register("pink_tulip", new Block(Properties.m_284310_().noCollision())); // PINK_TULIP
    public static final Block f_50120_ = register("oxeye_daisy", new Block(Properties.m_284310_().noCollision())); // OXEYE_DAISY
    public static final Block f_50121_ = register("cornflower", new Block(Properties.m_284310_().noCollision())); // CORNFLOWER
    public static final Block f_50122_ = register("granite", new Block(Properties.m_284310_())); // GRANITE
    /**
     * Snow is one plain replaceable block with no collision, unlike Minecraft's SnowLayerBlock,
     * which has layers.
     */
    public static final Block f_50125_ = register("snow", new Block(Properties.m_284310_().noCollision().replaceable())); // SNOW
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_())); // ICE
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_())); // SNOW_BLOCK
    /**
     * Cactus is a plain Block with default properties, unlike Minecraft's CactusBlock.
     */
    public static final Block f_50128_ = register("cactus", new Block(Properties.m_284310_())); // CACTUS
    public static final Block f_50129_ = register("clay", new Block(Properties.m_284310_())); // CLAY
    public static final Block f_50130_ = register("sugar_cane", new Block(Properties.m_284310_().noCollision())); // SUGAR_CANE
    public static final Block f_50173_ = register("redstone_ore", new Block(Properties.m_284310_())); // REDSTONE_ORE
    public static final Block f_50180_ = register("brown_mushroom_block", new Block(Properties.m_284310_())); // BROWN_MUSHROOM_BLOCK
    public static final Block f_50181_ = register("red_mushroom_block", new Block(Properties.m_284310_())); // RED_MUSHROOM_BLOCK
    public static final Block f_50182_ = register("mushroom_stem", new Block(Properties.m_284310_())); // MUSHROOM_STEM
    public static final Block f_50191_ = register("vine", new Block(Properties.m_284310_().noCollision().replaceable())); // VINE
    public static final Block f_50195_ = register("mycelium", new Block(Properties.m_284310_())); // MYCELIUM
    public static final Block f_50222_ = register("stone_bricks", new Block(Properties.m_284310_())); // STONE_BRICKS
    public static final Block f_50223_ = register("mossy_stone_bricks", new Block(Properties.m_284310_())); // MOSSY_STONE_BRICKS
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(Properties.m_284310_())); // CRACKED_STONE_BRICKS
    public static final Block f_50225_ = register("chiseled_stone_bricks", new Block(Properties.m_284310_())); // CHISELED_STONE_BRICKS
    public static final Block f_50228_ = register("diorite", new Block(Properties.m_284310_())); // DIORITE
    public static final Block f_50264_ = register("emerald_ore", new Block(Properties.m_284310_())); // EMERALD_ORE
    public static final Block f_50287_ = register("white_terracotta", new Block(Properties.m_284310_())); // WHITE_TERRACOTTA
    public static final Block f_50288_ = register("orange_terracotta", new Block(Properties.m_284310_())); // ORANGE_TERRACOTTA
    public static final Block f_50291_ = register("yellow_terracotta", new Block(Properties.m_284310_())); // YELLOW_TERRACOTTA
    public static final Block f_50295_ = register("light_gray_terracotta", new Block(Properties.m_284310_())); // LIGHT_GRAY_TERRACOTTA
    public static final Block f_50299_ = register("brown_terracotta", new Block(Properties.m_284310_())); // BROWN_TERRACOTTA
    public static final Block f_50301_ = register("red_terracotta", new Block(Properties.m_284310_())); // RED_TERRACOTTA
    public static final Block f_50334_ = register("andesite", new Block(Properties.m_284310_())); // ANDESITE
    public static final Block f_50352_ = register("terracotta", new Block(Properties.m_284310_())); // TERRACOTTA
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.m_284310_())); // PACKED_ICE
    /**
     * Sunflower, lilac, rose bush, peony, tall grass and large fern are single blocks here,
     * whereas in Minecraft they are two-block-tall plants.
     */
    public static final Block f_50355_ = register("sunflower", new Block(Properties.m_284310_().noCollision())); // SUNFLOWER
    public static final Block f_50356_ = register("lilac", new Block(Properties.m_284310_().noCollision())); // LILAC
    public static final Block f_50357_ = register("rose_bush", new Block(Properties.m_284310_().noCollision())); // ROSE_BUSH
    public static final Block f_50358_ = register("peony", new Block(Properties.m_284310_().noCollision())); // PEONY
    public static final Block f_50359_ = register("tall_grass", new Block(Properties.m_284310_().noCollision().replaceable())); // TALL_GRASS
    public static final Block f_50360_ = register("large_fern", new Block(Properties.m_284310_().noCollision().replaceable())); // LARGE_FERN
    public static final Block f_50394_ = register("red_sandstone", new Block(Properties.m_284310_())); // RED_SANDSTONE
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_())); // GRASS_BLOCK
    public static final Block f_50471_ = register("smooth_sandstone", new Block(Properties.m_284310_())); // SMOOTH_SANDSTONE
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_())); // DIRT
    public static final Block f_50546_ = register("coarse_dirt", new Block(Properties.m_284310_())); // COARSE_DIRT
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.m_284310_())); // BLUE_ICE
    public static final Block f_50599_ = register("podzol", new Block(Properties.m_284310_())); // PODZOL
    /**
     * Bubble column is a plain liquid-flagged Block, unlike Minecraft's BubbleColumnBlock.
     */
    public static final Block f_50628_ = register("bubble_column", new Block(Properties.m_284310_().liquid())); // BUBBLE_COLUMN
    public static final Block f_50655_ = register("crimson_planks", new Block(Properties.m_284310_())); // CRIMSON_PLANKS
    public static final Block f_50656_ = register("warped_planks", new Block(Properties.m_284310_())); // WARPED_PLANKS
    /**
     * Jigsaw is a plain Block with default properties, unlike Minecraft's JigsawBlock.
     */
    public static final Block f_50678_ = register("jigsaw", new Block(Properties.m_284310_())); // JIGSAW
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_())); // OAK_PLANKS
    public static final Block f_50717_ = register("bee_nest", new Block(Properties.m_284310_())); // BEE_NEST
    public static final Block f_50741_ = register("spruce_planks", new Block(Properties.m_284310_())); // SPRUCE_PLANKS
    public static final Block f_50742_ = register("birch_planks", new Block(Properties.m_284310_())); // BIRCH_PLANKS
    public static final Block f_50743_ = register("jungle_planks", new Block(Properties.m_284310_())); // JUNGLE_PLANKS
    public static final Block f_50744_ = register("acacia_planks", new Block(Properties.m_284310_())); // ACACIA_PLANKS
    public static final Block f_50745_ = register("dark_oak_planks", new Block(Properties.m_284310_())); // DARK_OAK_PLANKS
    public static final Block f_152467_ = register("deepslate_gold_ore", new Block(Properties.m_284310_())); // DEEPSLATE_GOLD_ORE
    public static final Block f_152468_ = register("deepslate_iron_ore", new Block(Properties.m_284310_())); // DEEPSLATE_IRON_ORE
    public static final Block f_152469_ = register("deepslate_coal_ore", new Block(Properties.m_284310_())); // DEEPSLATE_COAL_ORE
    public static final Block f_152472_ = register("deepslate_lapis_ore", new Block(Properties.m_284310_())); // DEEPSLATE_LAPIS_ORE
    public static final Block f_152473_ = register("deepslate_redstone_ore", new Block(Properties.m_284310_())); // DEEPSLATE_REDSTONE_ORE
    public static final Block f_152479_ = register("deepslate_emerald_ore", new Block(Properties.m_284310_())); // DEEPSLATE_EMERALD_ORE
    public static final Block f_152481_ = register("dirt_path", new Block(Properties.m_284310_())); // DIRT_PATH
    public static final Block f_152496_ = register("tuff", new Block(Properties.m_284310_())); // TUFF
    public static final Block f_152497_ = register("calcite", new Block(Properties.m_284310_())); // CALCITE
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().noCollision())); // POWDER_SNOW
    public static final Block f_152505_ = register("copper_ore", new Block(Properties.m_284310_())); // COPPER_ORE
    public static final Block f_152506_ = register("deepslate_copper_ore", new Block(Properties.m_284310_())); // DEEPSLATE_COPPER_ORE
    public static final Block f_152537_ = register("dripstone_block", new Block(Properties.m_284310_())); // DRIPSTONE_BLOCK
    public static final Block f_152541_ = register("azalea", new Block(Properties.m_284310_())); // AZALEA
    public static final Block f_152542_ = register("flowering_azalea", new Block(Properties.m_284310_())); // FLOWERING_AZALEA
    public static final Block f_152544_ = register("moss_block", new Block(Properties.m_284310_())); // MOSS_BLOCK
    public static final Block f_152549_ = register("rooted_dirt", new Block(Properties.m_284310_())); // ROOTED_DIRT
    public static final Block f_152588_ = register("pointed_dripstone", new Block(Properties.m_284310_())); // POINTED_DRIPSTONE
    public static final Block f_220832_ = register("mangrove_log", new Block(Properties.m_284310_())); // MANGROVE_LOG
    public static final Block f_220838_ = register("mangrove_leaves", new Block(Properties.m_284310_().leaves())); // MANGROVE_LEAVES
    public static final Block f_220865_ = register("mangrove_planks", new Block(Properties.m_284310_())); // MANGROVE_PLANKS
    public static final Block f_244477_ = register("bamboo_planks", new Block(Properties.m_284310_())); // BAMBOO_PLANKS
    public static final Block f_271304_ = register("cherry_planks", new Block(Properties.m_284310_())); // CHERRY_PLANKS
    // plumbing: the blocks of the POI types that Minecraft registers (PoiTypes)
    public static final Block WHITE_BED = register("white_bed", new BedBlock(Properties.m_284310_().m_60955_()));
    /**
     * Composter is a ComposterBlock, as in Minecraft, but it takes only default properties here.
     */
    public static final Block COMPOSTER = register("composter", new ComposterBlock(Properties.m_284310_()));

    /**
     * Registers straight into ForgeRegistries.BLOCKS under the minecraft namespace while the class
     * initialises, so Block.getId works once Blocks is loaded; Minecraft registers vanilla blocks
     * into its built-in block registry.
     */
    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
