// Stand-in of Minecraft's MemoryModuleType: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<Long> f_26328_ = new MemoryModuleType<>("last_slept");
    public static final MemoryModuleType<Long> f_26329_ = new MemoryModuleType<>("last_woken");
    public static final MemoryModuleType<BlockPos> f_26360_ = new MemoryModuleType<>("job_site");
    public static final MemoryModuleType<BlockPos> f_26361_ = new MemoryModuleType<>("potential_job_site");
    public static final MemoryModuleType<Vec3> f_26370_ = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<Vec3> f_26371_ = new MemoryModuleType<>("look_target");

    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    /**
     * Built from the given name, while Minecraft's toString looks the type up in the memory
     * registry.
     */
    @Override
    public String toString() { return "minecraft:" + name; }
}
