// Stand-in of Minecraft's Brain: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    /**
     * Accepts any memory type and never expires values, while Minecraft's Brain stores only the
     * types it was built with.
     */
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public boolean m_21874_(MemoryModuleType<?> type) { return memories.containsKey(type); }
    public <U> void m_21936_(MemoryModuleType<U> type) { memories.remove(type); }

    // plumbing
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) memories.remove(type); else memories.put(type, value);
    }
    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    // plumbing: a fresh brain keeping the memories (Villager.refreshBrain)
    public Brain<E> copy() {
        Brain<E> b = new Brain<>();
        b.memories.putAll(memories);
        return b;
    }
}
