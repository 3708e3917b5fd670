// Stand-in of Minecraft's ServerLevel: plain replacement for Village Recruits' console host.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /**
     * Every world made here uses this fixed seed, while Minecraft takes the seed from the world's
     * settings.
     */
    private static final long SEED = 20231L;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final BlockData blockData;

    /** The overworld kept in worldDir; its set blocks and block entities are saved as data "blocks". */
    public ServerLevel(MinecraftServer server, Path worldDir) {
        super(Level.f_46428_, false, SEED);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
        this.blockData = dataStorage.m_164861_(this::loadBlocks, BlockData::new, "blocks");
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public ServerScoreboard m_6188_() { return server.getScoreboard(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public StructureTemplateManager m_215082_() { return structureManager; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public Entity m_8791_(UUID id) { return entities.get(id); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** No particles are shown by the stand-in; returns how many players would receive them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_6907_().size();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.m_7731_(pos, state, flags);
        if (changed && blockData != null) blockData.m_77762_();
        return changed;
    }

    /** Plumbing: one level tick (LevelTickEvent START, time, block entities, entities, LevelTickEvent END). */
    public void tick() {
        // No weather, day time, chunk loading or random block ticks run here, unlike in
        // Minecraft's level tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved()) tickBlockEntity(be);
        }
        for (Entity e : getAllEntities()) {
            if (!e.m_213877_()) e.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(BlockEntity be) {
        BlockState state = be.getBlockState();
        if (!(state.m_60734_() instanceof EntityBlock eb)) return;
        BlockEntityTicker ticker = eb.m_142354_(this, state, (BlockEntityType) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    private BlockData loadBlocks(CompoundTag tag) {
        ListTag list = tag.m_128437_("Blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.m_128728_(i);
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(b.m_128461_("id")));
            if (block == null) continue;
            BlockPos pos = new BlockPos(b.m_128451_("x"), b.m_128451_("y"), b.m_128451_("z"));
            super.m_7731_(pos, block.m_49966_(), 2);
            BlockEntity be = getBlockEntity(pos);
            if (be != null && b.get("be") instanceof CompoundTag data) be.m_142466_(data);
        }
        return new BlockData();
    }

    private class BlockData extends SavedData {
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Map.Entry<BlockPos, BlockState> e : setBlocks().entrySet()) {
                CompoundTag b = new CompoundTag();
                b.m_128405_("x", e.getKey().m_123341_());
                b.m_128405_("y", e.getKey().m_123342_());
                b.m_128405_("z", e.getKey().m_123343_());
                b.m_128359_("id", String.valueOf(e.getValue().m_60734_().getId()));
                BlockEntity be = getBlockEntity(e.getKey());
                if (be != null) b.m_128365_("be", be.saveToTag());
                list.add(b);
            }
            tag.m_128365_("Blocks", list);
            return tag;
        }
    }
}
