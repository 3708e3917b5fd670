/*
 * Places the structure template village_recruits:barracks into a server level at a slot, turned to
 * match a facing direction. place looks the template up through the level's template manager and
 * maps the facing to a Rotation with getRotation. It then derives an origin and a pivot and passes
 * them, with the settings, to the template. The result is only printed, so callers learn nothing
 * of success or failure.
 */
package com.example.villagerecruits.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class BarracksStructurePlacer {

    public static final int SIZE_X = 9;
    public static final int SIZE_Y = 7;
    public static final int SIZE_Z = 9;

    /**
     * NORTH is the unrotated case, and the other three turn clockwise from it. The switch
     * expression has no default, so a new FacingDirection constant stops this from compiling until
     * it is mapped here.
     */
    private static Rotation getRotation(VillageBuildingManager.FacingDirection facing) {
        return switch (facing) {
            case NORTH -> Rotation.NONE;
            case EAST -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST -> Rotation.COUNTERCLOCKWISE_90;
        };
    }

    public static void place(ServerLevel level, BlockPos slot, VillageBuildingManager.FacingDirection facing) {
        ResourceLocation barracks =
                new ResourceLocation("village_recruits", "barracks");

        StructureTemplateManager mgr = level.m_215082_();
        StructureTemplate template = mgr.m_230359_(barracks);

        // A missing template only prints a message and returns, and the world is left unchanged.
        if (template == null) {
            System.out.println("[BARRACKS] ERRORE: Template NON trovato: " + barracks);
            return;
        }

        Rotation rot = getRotation(facing);

        BlockPos origin = slot.m_7918_(-4, 0, -4);
        BlockPos pivot = new BlockPos(4, 0, 4);

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rot)
                .m_74385_(pivot)
                .m_74392_(true);

        boolean success = template.m_230328_(
                level,
                origin,
                origin,
                settings,
                level.f_46441_,
                2
        );

        System.out.println("[BARRACKS] Piazzamento " +
                (success ? "RIUSCITO" : "FALLITO") + " a " + origin);
    }
}
