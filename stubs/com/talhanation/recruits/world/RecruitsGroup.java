// Stand-in of Recruits' RecruitsGroup (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** A player's named group of recruits. */
public class RecruitsGroup {
    private final UUID uuid;
    private final UUID playerUUID;
    private final String name;

    public RecruitsGroup(UUID uuid, UUID playerUUID, String name) {
        this.uuid = uuid;
        this.playerUUID = playerUUID;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("uuid", uuid);
        tag.m_128362_("player", playerUUID);
        tag.m_128359_("name", name);
        return tag;
    }

    public static RecruitsGroup load(CompoundTag tag) {
        return new RecruitsGroup(tag.m_128342_("uuid"), tag.m_128342_("player"), tag.m_128461_("name"));
    }
}
