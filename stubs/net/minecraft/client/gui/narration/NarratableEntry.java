// Stand-in of Minecraft's NarratableEntry: plain replacement for Village Recruits' console host.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
