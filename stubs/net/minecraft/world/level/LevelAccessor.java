// Stand-in of Minecraft's LevelAccessor: plain replacement for Village Recruits' console host.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    boolean m_5776_();

    MinecraftServer m_7654_();

    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
