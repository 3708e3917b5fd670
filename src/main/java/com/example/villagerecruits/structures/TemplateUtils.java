/*
 * Helpers that read a structure template's size into a TemplateSize and derive from it an origin
 * that centers the template horizontally on a slot, plus the matching pivot point.
 */
package com.example.villagerecruits.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class TemplateUtils {

    public static class TemplateSize {
        public final int x;
        public final int y;
        public final int z;

        public TemplateSize(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Ottiene la dimensione di un template.
     */
    public static TemplateSize getSize(StructureTemplate template) {
        Vec3i s = template.m_163801_();
        return new TemplateSize(s.m_123341_(), s.m_123342_(), s.m_123343_());
    }

    /**
     * Calcola un origin per centrare la struttura sullo slot.
     */
    public static BlockPos getCenteredOrigin(BlockPos slot, TemplateSize size) {

        // Unary minus applies before the division, and Java division truncates toward zero, so a
        // width of 9 gives -4 and a width of 10 gives -5; getPivot returns the same amounts with
        // the opposite sign, e.g. (4, 0, 3) for a 9 by 7 footprint.
        int offX = -size.x / 2;
        int offZ = -size.z / 2;
        // The vertical offset is zero, so the template's bottom stays at the slot's y.
        int offY = 0;

        return slot.m_7918_(offX, offY, offZ);
    }

    /**
     * Pivot: centro orizzontale del template.
     */
    public static BlockPos getPivot(TemplateSize size) {
        return new BlockPos(size.x / 2, 0, size.z / 2);
    }
}
