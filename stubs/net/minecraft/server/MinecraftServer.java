// Stand-in of Minecraft's MinecraftServer: plain replacement for Village Recruits' console host.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ServerScoreboard scoreboard;
    private final PlayerList playerList;
    private final ServerLevel overworld;
    private volatile boolean stopped;
    private int tickCount;

    /** The server thread is the one that creates the server. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.scoreboard = new ServerScoreboard(this);
        this.playerList = new PlayerList(this);
        this.overworld = new ServerLevel(this, worldDir);
        this.scoreboard.attach(overworld.m_8895_());
    }

    /** Plumbing: one server tick (queued tasks, ServerTickEvent START, the overworld, ServerTickEvent END). */
    public void tickServer() {
        tickCount++;
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Runs at once on the server thread; from other threads it is queued for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    public ServerLevel m_129783_() { return overworld; }

    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public PlayerList m_6846_() { return playerList; }

    public boolean m_129918_() { return stopped; }

    /** Plumbing. */
    public ServerScoreboard getScoreboard() { return scoreboard; }

    /** Plumbing. */
    public Path getWorldDir() { return worldDir; }

    /** Plumbing: the server has shut down. */
    public void markStopped() { stopped = true; }

    /** Plumbing. */
    public int getTickCount() { return tickCount; }
}
