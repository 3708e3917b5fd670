// Stand-in of Minecraft's StructureTemplateManager: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new ConcurrentHashMap<>();

    /** Loads data/<ns>/structures/<path>.nbt from the classpath once; an empty template when missing. */
    public StructureTemplate m_230359_(ResourceLocation id) {
        return templates.computeIfAbsent(id, this::load);
    }

    private StructureTemplate load(ResourceLocation id) {
        StructureTemplate template = new StructureTemplate();
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                template.load(NbtIo.readCompressed(in));
            } else if (id.m_135827_().equals("minecraft") && id.m_135815_().startsWith("village/")) {
                // Minecraft gives an empty template here; this stub builds a placeholder.
                placeholder(template);
            }
        } catch (IOException e) {
            System.out.println("Could not read structure " + id + ": " + e.getMessage());
        }
        return template;
    }

    /** Minecraft's village art is not here: a 3x3 oak plank floor with an oak log in the middle on top. */
    private static void placeholder(StructureTemplate template) {
        template.setSize(new Vec3i(3, 2, 3));
        for (int x = 0; x < 3; x++)
            for (int z = 0; z < 3; z++) template.addBlock(new BlockPos(x, 0, z), Blocks.f_50705_.m_49966_());
        template.addBlock(new BlockPos(1, 1, 1), Blocks.f_49999_.m_49966_());
    }
}
