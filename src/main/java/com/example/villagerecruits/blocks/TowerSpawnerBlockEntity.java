package com.example.villagerecruits.blocks;

import com.example.villagerecruits.ModBlockEntities;
import com.example.villagerecruits.ModBlocks;
import com.example.villagerecruits.api.TowerAPI;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.structures.RoadSoftTag;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Unit;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class TowerSpawnerBlockEntity extends BlockEntity {
    private boolean generated = false;

    public TowerSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TOWER_SPAWNER.get(), pos, state);
    }

    /**
     * Server-side tick: adds a chunk ticket, finds the ground, generates the structure and replaces the spawner.
     */
    public static void onTick(Level level, BlockPos pos, BlockState state, TowerSpawnerBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;

        // === 1. Protezione: ogni chunk può avere max 1 torre
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;
        // The arithmetic shift floors for negatives: x = -17 gives cx = -2, key "-2,cz".
        String key = cx + "," + cz;

        VillageFactionSaveData data = VillageFactionSaveData.get(server);
        // The descent below only changes y, so the key chunk is the same chunk the ticket is later
        // taken on.
        if (data.generatedChunks.contains(key)) {
            // Un'altra torre è già in questo chunk → auto-rimozione del spawner
            level.m_7471_(pos, false);
            return;
        }

        // Già generata da questo spawner → ignora
        if (be.generated) {
            // Reached only when this spawner generated but its chunk key is absent.
            level.m_7471_(pos, false);
            return;
        }

        // === 2. Trova un punto valido sotto al blocco
        BlockPos current = pos;

        // Scendi finché sotto c'è aria o un blocco morbido
        while (current.m_123342_() > level.m_141937_() + 1) {
            BlockPos below = current.m_7495_();
            BlockState belowState = level.m_8055_(below);

            // Blocco escluso sotto → salta la torre
            if (belowState.m_60734_() == Blocks.f_49990_ || belowState.m_60734_() == Blocks.f_50628_) {
                data.generatedChunks.add(key);
                data.m_77762_();
                level.m_7471_(pos, false);
                return;
            }

            // Terreno solido → valido
            if (!belowState.m_60795_() && !RoadSoftTag.isSoft(belowState.m_60734_())) {
                break;
            }

            current = below;
        }

        // === 3. Ticket di caricamento per il chunk
        ChunkPos chunkPos = new ChunkPos(current);
        // The ticket is removed after placement with the same arguments; they must stay identical
        // for the removal to match.
        server.m_7726_().m_8387_(TicketType.f_9442_, chunkPos, 1, Unit.INSTANCE);

        // === 4. Genera struttura
        ResourceLocation structureId = TowerAPI.getRandomStructure(server.f_46441_, server, server.m_204166_(current).m_203334_());

        StructureTemplate template = server.m_215082_().m_230359_(structureId);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74392_(true)
                .m_74405_(false)
                .m_163782_(true)
                .m_74402_(true);

        Vec3i size = template.m_163801_();
        // Integer halves centre the footprint on current: a 9-wide, 7-deep template at x=100, z=50
        // gives origin x=96, z=47.
        BlockPos origin = new BlockPos(
                current.m_123341_() - size.m_123341_() / 2,
                current.m_123342_(),
                current.m_123343_() - size.m_123343_() / 2
        );

        template.m_230328_(server, origin, origin, settings, server.f_46441_, 2);
        server.m_7726_().m_8438_(TicketType.f_9442_, chunkPos, 1, Unit.INSTANCE);

        // === 5. Segna come generato e sostituisci lo spawner
        be.generated = true;
        data.generatedChunks.add(key);   // salva questo chunk come "torre già presente"
        data.m_77762_();

        // Only overwritten while pos still holds the spawner, so a template block already placed
        // there is kept; the copy comes from the block below.
        if (level.m_8055_(pos).m_60734_() == ModBlocks.TOWER_SPAWNER.get()) {
            // --- Sostituisci il blocco con il blocco sotto
            BlockState below = level.m_8055_(pos.m_7495_());
            level.m_7731_(pos, below, 3);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Same key as written in m_183515_.
        this.generated = tag.m_128471_("Generated");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Generated", generated);
    }
}
