// Stand-in of Minecraft's CommandSource: plain replacement for Village Recruits' console host.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** sendSystemMessage: Entity ignores it, ServerPlayer shows it in chat. */
    void m_213846_(Component message);
}
