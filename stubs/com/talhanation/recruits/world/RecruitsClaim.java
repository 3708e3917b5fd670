// Stand-in of Recruits' RecruitsClaim (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.ChunkPos;

/** A claim: a list of chunks owned by a faction (string id), with a centre chunk. */
public class RecruitsClaim {
    private final String name;
    private String ownerFactionStringID;
    private ChunkPos center;
    private final List<ChunkPos> claimedChunks = new ArrayList<>();

    public RecruitsClaim(String name, String ownerFactionStringID) {
        this.name = name;
        this.ownerFactionStringID = ownerFactionStringID;
    }

    public String getOwnerFactionStringID() {
        return ownerFactionStringID;
    }

    public void setOwnerFactionStringID(String id) {
        ownerFactionStringID = id;
    }

    public ChunkPos getCenter() {
        return center;
    }

    public void setCenter(ChunkPos center) {
        this.center = center;
    }

    public List<ChunkPos> getClaimedChunks() {
        return claimedChunks;
    }

    public void addChunk(ChunkPos chunk) {
        if (!containsChunk(chunk)) claimedChunks.add(chunk);
    }

    public boolean containsChunk(ChunkPos chunk) {
        for (ChunkPos c : claimedChunks) if (c.f_45578_ == chunk.f_45578_ && c.f_45579_ == chunk.f_45579_) return true;
        return false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("name", name);
        if (ownerFactionStringID != null) tag.m_128359_("owner", ownerFactionStringID);
        if (center != null) {
            tag.m_128405_("centerX", center.f_45578_);
            tag.m_128405_("centerZ", center.f_45579_);
        }
        ListTag list = new ListTag();
        for (ChunkPos c : claimedChunks) {
            CompoundTag t = new CompoundTag();
            t.m_128405_("x", c.f_45578_);
            t.m_128405_("z", c.f_45579_);
            list.add(t);
        }
        tag.m_128365_("chunks", list);
        return tag;
    }

    public static RecruitsClaim load(CompoundTag tag) {
        RecruitsClaim claim = new RecruitsClaim(tag.m_128461_("name"), tag.m_128441_("owner") ? tag.m_128461_("owner") : null);
        if (tag.m_128441_("centerX")) claim.center = new ChunkPos(tag.m_128451_("centerX"), tag.m_128451_("centerZ"));
        ListTag list = tag.m_128437_("chunks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            claim.addChunk(new ChunkPos(t.m_128451_("x"), t.m_128451_("z")));
        }
        return claim;
    }
}
