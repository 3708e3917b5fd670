// Stand-in of Minecraft's StructureTemplate: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumberTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class StructureTemplate {
    private Vec3i size = new Vec3i(0, 0, 0);
    private final List<BlockPos> positions = new ArrayList<>();
    private final List<BlockState> states = new ArrayList<>();

    /** Plumbing: adds a block at a template position. */
    public void addBlock(BlockPos pos, BlockState state) {
        positions.add(pos);
        states.add(state);
    }

    /** Plumbing: sets the template size. */
    public void setSize(Vec3i size) { this.size = size; }

    /** Plumbing: reads structure NBT (size, palette of {Name}, blocks of {pos, state}); unknown block ids are skipped. */
    public void load(CompoundTag tag) {
        ListTag s = tag.m_128437_("size", 3);
        if (s.size() == 3) setSize(new Vec3i(num(s, 0), num(s, 1), num(s, 2)));
        ListTag palette = tag.m_128437_("palette", 10);
        List<BlockState> paletteStates = new ArrayList<>();
        for (int i = 0; i < palette.size(); i++) {
            // The state is the block's default, with any palette Properties ignored, unlike
            // Minecraft, which applies them.
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(palette.m_128728_(i).m_128461_("Name")));
            paletteStates.add(block == null ? null : block.m_49966_());
        }
        ListTag blocks = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3);
            int idx = b.m_128451_("state");
            if (p.size() != 3 || idx < 0 || idx >= paletteStates.size() || paletteStates.get(idx) == null) continue;
            addBlock(new BlockPos(num(p, 0), num(p, 1), num(p, 2)), paletteStates.get(idx));
        }
    }

    private static int num(ListTag list, int i) { return ((NumberTag) list.get(i)).value().intValue(); }

    public Vec3i m_163801_() { return size; }

    public static BlockPos m_74593_(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        int px = pivot.m_123341_(), pz = pivot.m_123343_();
        if (mirror == Mirror.LEFT_RIGHT) z = 2 * pz - z;
        else if (mirror == Mirror.FRONT_BACK) x = 2 * px - x;
        return switch (rotation) {
            case NONE -> new BlockPos(x, y, z);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(2 * px - x, y, 2 * pz - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
        };
    }

    /** Writes the blocks at origin + their position transformed about the settings' pivot; false if empty. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos origin, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (positions.isEmpty()) return false;
        for (int i = 0; i < positions.size(); i++) {
            BlockPos p = m_74593_(positions.get(i), settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
            // The state is placed as stored and the pivot and random arguments go unused, unlike
            // Minecraft, which mirrors and rotates each state and runs the settings' processors.
            level.m_7731_(p.m_7918_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_()), states.get(i), flags);
        }
        return true;
    }
}
