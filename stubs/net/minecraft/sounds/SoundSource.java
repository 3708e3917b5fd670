// Stand-in of Minecraft's SoundSource: plain replacement for Village Recruits' console host.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE
}
