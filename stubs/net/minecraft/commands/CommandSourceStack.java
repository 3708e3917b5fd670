// Stand-in of Minecraft's CommandSourceStack: plain replacement for Village Recruits' console host.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permission;
    private final String name;

    public CommandSourceStack(ServerLevel level, Vec3 position, Entity entity, int permission, String name) {
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permission = permission;
        this.name = name;
    }

    /** Plumbing: the source's name (player name, or "Server" for the console). */
    public String name() { return name; }

    @Override
    public boolean m_6761_(int level) { return permission >= level; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getPosition */
    public Vec3 m_81371_() { return position; }

    /** getEntity (nullable) */
    public Entity m_81373_() { return entity; }

    /** getPlayer (null unless the source is a ServerPlayer) */
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer player ? player : null; }

    /** sendSuccess(message supplier, tell ops) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { show(message.get()); }

    /** sendFailure */
    public void m_81352_(Component message) { show(message); }

    /** sendSystemMessage */
    public void m_243053_(Component message) { show(message); }

    private void show(Component message) {
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
        else System.out.println(net.minecraft.ChatFormatting.plain(message.getString()));
    }
}
