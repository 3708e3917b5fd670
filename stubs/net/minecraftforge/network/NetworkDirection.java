// Stand-in of Forge's NetworkDirection (network): plain replacement for Village Recruits' console host.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
