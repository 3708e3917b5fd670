// Stand-in of Minecraft's SharedSuggestionProvider: plain replacement for Village Recruits' console host.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
    /** hasPermission(op level) */
    boolean m_6761_(int level);
}
