// Stand-in of Minecraft's Level: plain replacement for Village Recruits' console host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** A flat world: grass top at y=63, dirt 60..62, stone down to y=-64, air above, unless a block was set. */
public abstract class Level implements LevelAccessor {
    private static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "overworld"));
    private static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.f_256952_, new ResourceLocation("minecraft", "plains"));
    private static final Biome PLAINS_BIOME = new Biome();
    public static final int MIN_Y = -64, MAX_Y = 320, GROUND_Y = 63;

    public final RandomSource f_46441_;
    public final boolean f_46443_;
    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<Long, Integer> columnTop = new ConcurrentHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, long seed) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.f_46441_ = new RandomSource(seed);
        Registry<Biome> biomes = new Registry<>();
        biomes.register(PLAINS.m_135782_(), PLAINS_BIOME);
        this.registryAccess = new RegistryAccess().add(Registries.f_256952_, biomes);
    }

    // ---- blocks ----

    private static BlockState ground(int y) {
        if (y < MIN_Y || y > GROUND_Y) return Blocks.f_50016_.m_49966_();
        if (y == GROUND_Y) return Blocks.f_50440_.m_49966_();
        return y >= GROUND_Y - 3 ? Blocks.f_50493_.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : ground(pos.m_123342_());
    }

    /** Stores the state (the block entity follows the block); false when nothing changed or outside the world. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored, so no neighbour updates, block-change notifications or
        // lighting happen here; Minecraft drives those from these flags.
        if (!m_46749_(pos)) return false;
        BlockPos p = pos.m_7949_();
        BlockState old = m_8055_(p);
        if (old == state) return false;
        if (state == ground(p.m_123342_())) blocks.remove(p);
        else {
            blocks.put(p, state);
            columnTop.merge(column(p.m_123341_(), p.m_123343_()), p.m_123342_(), Math::max);
        }
        BlockEntity oldBe = blockEntities.remove(p);
        if (oldBe != null) oldBe.setRemoved();
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = eb.m_142194_(p, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(p, be);
            }
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /** Plumbing: the block entity at the position, or null. */
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Plumbing: every explicitly set block (positions differing from the flat ground). */
    public Map<BlockPos, BlockState> setBlocks() { return blocks; }

    /** The y above the highest block of the column that counts for the heightmap type. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = Math.max(GROUND_Y, columnTop.getOrDefault(column(x, z), MIN_Y));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, top, z);
        for (int y = top; y >= MIN_Y; y--) {
            if (type.counts(m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    public int m_141937_() { return MIN_Y; }

    public int m_151558_() { return MAX_Y; }

    /**
     * Only y is checked; Minecraft also rejects x or z beyond its horizontal world limit.
     */
    public boolean m_46749_(BlockPos pos) { return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y; }

    public boolean m_46805_(BlockPos pos) { return m_46749_(pos); }

    /**
     * Every chunk counts as present; Minecraft reports only chunks that are actually loaded.
     */
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    public ChunkAccess m_6325_(int chunkX, int chunkZ) { return new ChunkAccess(new ChunkPos(chunkX, chunkZ)); }

    /**
     * Every position gives plains here, whereas Minecraft reads the biome stored in the chunk.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return new Holder<>(PLAINS, PLAINS_BIOME); }

    public RegistryAccess m_9598_() { return registryAccess; }

    public WorldBorder m_6857_() { return worldBorder; }

    // ---- general ----

    public long m_46467_() { return gameTime; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public boolean m_5776_() { return f_46443_; }

    public MinecraftServer m_7654_() { return null; }

    public abstract net.minecraft.world.scores.Scoreboard m_6188_();

    public DamageSources m_269111_() { return damageSources; }

    /**
     * One fixed instance is built the same way for every position; Minecraft derives it from world
     * difficulty, time, chunk inhabited time and moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(2.0F); }

    /** No sound is played by the stand-in. */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- entities ----

    /** Posts EntityJoinLevelEvent (canceled: not added), then the entity can be found by UUID. */
    public boolean m_7967_(Entity entity) {
        if (entities.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** Plumbing: the entity leaves the level (Entity.discard). */
    public void removeEntity(Entity entity) { entities.remove(entity.m_20148_(), entity); }

    /** Plumbing: a snapshot of the loaded entities. */
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public LevelEntityGetter<Entity> m_142646_() { return this::getAllEntities; }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e.m_213877_() || !cls.isInstance(e)) continue;
            AABB bb = e.m_20191_();
            boolean inside = bb != null ? box.intersects(bb) : box.contains(e.m_20185_(), e.m_20186_(), e.m_20189_());
            T t = cls.cast(e);
            if (inside && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }

    public List<? extends Player> m_6907_() { return m_45976_(Player.class, INFINITE); }

    private static final AABB INFINITE = new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
}
