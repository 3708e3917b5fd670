/*
 * Spreads slot generation across server ticks. Tasks from enqueue wait in one global FIFO, and at
 * most one task is active at a time. At the end phase of a server tick, once its delay has
 * elapsed, the active task is advanced by a single VillageSlotsIncremental.generateOneSlot call. A
 * task ends when that call reports it finished, or when the level or position check fails.
 */
package com.example.villagerecruits.structures;

import java.util.LinkedList;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageSlotQueue {

    private record Task(ServerLevel level, String factionID, BlockPos center) {}

    private static final Queue<Task> QUEUE = new LinkedList<>();
    private static Task current = null;
    private static int tickCounter = 0;

    private static final boolean DEBUG = false;

    /**
     * Drops the waiting and active tasks and the counter. The per-faction iterators in
     * VillageSlotsIncremental are left untouched.
     */
    public static void reset() {
        QUEUE.clear();
        current = null;
        tickCounter = 0;
    }

    public static void enqueue(ServerLevel level, String factionID, BlockPos center) {
        // Refuses the task when the level or its server is null, or when m_129918_ on the server
        // is true. The same test is applied again when the task is taken off the queue.
        if (level == null || level.m_7654_() == null || level.m_7654_().m_129918_()) return;

        QUEUE.add(new Task(level, factionID, center));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        if (event.side.isClient()) return;
        if (event.phase != TickEvent.Phase.END) return;

        // 🔄 prendi nuovo task
        if (current == null) {
            current = QUEUE.poll();
            // The counter restarts for each new task and keeps counting in this same tick. A fresh
            // task therefore waits a full delay before its first step.
            tickCounter = 0;

            if (current == null) return;

            // protezioni base
            if (current.level == null || current.level.m_7654_() == null || current.level.m_7654_().m_129918_()) {
                current = null;
                return;
            }
        }

        // 🔥 backlog adattivo
        int queueSize = QUEUE.size();
        // The delay counts only tasks still waiting, not the active one. With 5 waiting, a step
        // runs every 15th tick; with 19 or more, every tick.
        int delay = Math.max(1, 20 - queueSize); // più backlog → più veloce

        tickCounter++;
        if (tickCounter < delay) return;

        tickCounter = 0;

        // 🔥 processa 1 slot
        if (!current.level.m_46749_(current.center)) {
            // chunk non caricato: scarta il task
            VillageSlotsIncremental.discard(current.factionID);
            // Because the faction's iterator was discarded, a later task for the same faction
            // rebuilds its candidate list from the start.
            current = null;
            return;
        }

        boolean finished = VillageSlotsIncremental.generateOneSlot(
                current.level,
                current.factionID,
                current.center
        );

        if (finished) {
            current = null;
        }
    }
}
