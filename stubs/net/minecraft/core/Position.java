// Stand-in of Minecraft's Position: plain replacement for Village Recruits' console host.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
