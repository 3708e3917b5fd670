// Stand-in of Minecraft's StructurePlaceSettings: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    /**
     * The mirror has no setter here, so it stays NONE, unlike Minecraft's setMirror.
     */
    private Mirror mirror = Mirror.NONE;
    private BlockPos rotationPivot = BlockPos.f_121853_;
    /**
     * Stored but never read here, unlike Minecraft's placement.
     */
    private boolean ignoreEntities, finalizeEntities = true, keepLiquids = true, knownShape;

    public StructurePlaceSettings m_74379_(Rotation rotation) { this.rotation = rotation; return this; }

    public StructurePlaceSettings m_74385_(BlockPos pivot) { this.rotationPivot = pivot; return this; }

    public StructurePlaceSettings m_74392_(boolean ignore) { this.ignoreEntities = ignore; return this; }

    public StructurePlaceSettings m_74402_(boolean known) { this.knownShape = known; return this; }

    public StructurePlaceSettings m_74405_(boolean finalize) { this.finalizeEntities = finalize; return this; }

    public StructurePlaceSettings m_163782_(boolean keep) { this.keepLiquids = keep; return this; }

    /** Plumbing. */
    public Rotation getRotation() { return rotation; }

    /** Plumbing. */
    public Mirror getMirror() { return mirror; }

    /** Plumbing: rotation pivot in template coordinates. */
    public BlockPos getRotationPivot() { return rotationPivot; }
}
