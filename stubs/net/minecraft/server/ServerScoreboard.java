// Stand-in of Minecraft's ServerScoreboard: plain replacement for Village Recruits' console host.
package net.minecraft.server;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) { this.server = server; }

    /** Plumbing: teams and members are kept with the world as data "scoreboard" (loaded now, saved at stop). */
    public void attach(DimensionDataStorage storage) {
        // Only team names and their member lists are saved. Minecraft's scoreboard data also keeps
        // objectives, scores, display slots and team options.
        storage.m_164861_(tag -> {
            for (String name : tag.keys()) {
                PlayerTeam team = m_83492_(name);
                ListTag members = tag.m_128437_(name, 8);
                for (int i = 0; i < members.size(); i++) m_6546_(members.m_128778_(i), team);
            }
            return new Data();
        }, Data::new, "scoreboard").m_77762_();
    }

    private class Data extends SavedData {
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            for (PlayerTeam team : teams()) {
                ListTag members = new ListTag();
                for (String m : team.m_6809_()) members.add(StringTag.m_129297_(m));
                tag.m_128365_(team.m_5758_(), members);
            }
            return tag;
        }
    }
}
