// Stand-in of Forge's ModConfig (fml): plain replacement for Village Recruits' console host.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
