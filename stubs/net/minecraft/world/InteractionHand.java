// Stand-in of Minecraft's InteractionHand: plain replacement for Village Recruits' console host.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
