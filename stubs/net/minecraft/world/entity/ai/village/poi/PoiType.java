// Stand-in of Minecraft's PoiType: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A final class here, where Minecraft's PoiType is a record with these three components.
 */
public final class PoiType {
    private final Set<BlockState> matchingStates;
    private int maxTickets;
    private final int validRange;

    public PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
        this.matchingStates = matchingStates;
        this.maxTickets = maxTickets;
        this.validRange = validRange;
    }

    public Set<BlockState> f_27325_() { return matchingStates; }

    // plumbing
    public int maxTickets() { return maxTickets; }
}
