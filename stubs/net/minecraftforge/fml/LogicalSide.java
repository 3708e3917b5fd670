// Stand-in of Forge's LogicalSide (fml): plain replacement for Village Recruits' console host.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }

    public boolean isServer() { return this == SERVER; }
}
