// Stand-in of Minecraft's ChunkAccess: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ChunkAccess {
    private final ChunkPos pos;

    public ChunkAccess(ChunkPos pos) { this.pos = pos; }
}
