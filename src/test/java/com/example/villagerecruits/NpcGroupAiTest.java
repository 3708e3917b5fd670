/*
 * Drives small villages through Console.run and checks the group AI from printed lines: entity
 * effects, the target shown by /debugcombat and the goals listed by /debugrecruit. Spawn positions
 * and tick counts set the distances and game times each rule depends on. One test reads a group's
 * sharedTarget directly through VillageNPCGroupManager from a Function step, while the server is
 * still running.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/** The leader's aura and abilities, shared target and charge, village defence, the groups' goals. */
class NpcGroupAiTest {
    /** A village at 0 0 whose leader stands near Alex and whose member is 22 blocks south. */
    private static final String[] CHARGE = {"login Alex 0 64 4", "op Alex", "setblock 0 64 0 recruits:recruit_block",
            "summon recruits:recruit 0 64 2", "summon recruits:recruit 0 64 -22"};

    /**
     * Returns the first output line containing text, or the whole output when none does; a missing
     * line then still fails the following contains check, and the assertion message shows
     * everything.
     */
    private static String line(String out, String text) {
        return Arrays.stream(out.split("\n")).filter(l -> l.contains(text)).findFirst().orElse(out);
    }

    @Test
    void leaderBuffsItsGroupAndThrowsItsTarget() throws Exception {
        // The block goes down, then 590 ticks pass before the recruits and the zombie arrive, so
        // the ten later ticks reach game time 600. The recruit at 1 64 12 is 11 blocks from the
        // one at 1 64 1, within 20, and the zombie at 1 64 -1 is 2 blocks away, within 8.
        String out = Console.run("setblock 0 64 0 recruits:recruit_block", "tick 590",
                "summon recruits:recruit 1 64 1", "summon recruits:recruit 1 64 12", "summon minecraft:zombie 1 64 -1",
                "tick 10", "entities", "stop");
        // The checks use the first line containing "name=" and the first containing "wooden_sword"
        // that entities prints.
        assertTrue(line(out, "name=").contains("minecraft:speed 0"), out);          // the leader's aura at game time 600
        assertTrue(line(out, "wooden_sword").contains("minecraft:strength 0"), out); // members within 20 blocks
        assertTrue(out.contains("effects=[minecraft:levitation 3"), out);             // the zombie thrown: target within 8
    }

    /**
     * The tick 400 before the recruits are summoned moves game time past the 400-tick window after
     * the group's charge at 0, unlike the cooldown case below.
     */
    @Test
    void aMemberSharesItsTargetAndTheGroupCharges() throws Exception {
        // the leader is 34 blocks from the zombie: it only gets the target the member 10 blocks away found
        String out = Console.run(CHARGE[0], CHARGE[1], CHARGE[2], "tick 400", CHARGE[3], CHARGE[4],
                "summon minecraft:zombie 0 64 -32", "tick 5", "as Alex /debugcombat", "stop");
        assertTrue(out.contains("Alex: Target: Zombie"), out);
    }

    @Test
    void noChargeWithin400TicksOfTheLastOneNorAtATargetBeyond75BlocksOfTheCentre() throws Exception {
        // game time 5 of a new world: within 400 ticks of the group's last charge (0)
        Object[] shared = new Object[1];
        // A Function in the script receives the output so far, and the text it returns runs as the
        // next line, here stop, so the group is read while the server is still up.
        String cooldown = Console.run(CHARGE[0], CHARGE[1], CHARGE[2], CHARGE[3], CHARGE[4],
                "summon minecraft:zombie 0 64 -32", "tick 5", "as Alex /debugcombat", (Function<String, String>) o -> {
                    shared[0] = VillageNPCGroupManager.getAllGroups(ServerLifecycleHooks.getCurrentServer().m_129783_())
                            .get("village_0_64_0_center_0_64_0").sharedTarget;
                    return "stop";
                });
        assertTrue(cooldown.contains("Alex: Target: NESSUNO"), cooldown);
        assertNotNull(shared[0], "the member's find stays the group's target while the leader has none");

        // the member 88 blocks north finds a zombie 98 blocks from the centre
        ChatHook.on("send the members north", p -> ChatHook.recruits(p, "VR_VillageLeader", false)
                .forEach(r -> r.m_6021_(0.5, 64, 88.5)));
        // Here tick 400 comes first, so the cooldown is not what blocks the target. The chat hook
        // moves each recruit picked with VR_VillageLeader false to 0.5 64 88.5; the zombie at z 98
        // is then about 10 blocks from them but 98 from the centre, beyond 75.
        String range = Console.run(CHARGE[0], CHARGE[1], CHARGE[2], "tick 400", CHARGE[3], CHARGE[4], "tick 1",
                "as Alex send the members north", "summon minecraft:zombie 0 64 98", "tick 5", "as Alex /debugcombat", "stop");
        assertTrue(range.contains("Alex: Target: NESSUNO"), range);
    }

    @Test
    void theLeaderPatrolsAndForwardsTargetsWhileMembersFollowIt() throws Exception {
        // Each chat line is tied to a recruit whose VR_VillageLeader flag matches the third
        // argument, so the /debugrecruit that follows each goto reports on that kind of recruit.
        ChatHook.goToFirst("goto leader", "VR_VillageLeader", true);
        ChatHook.goToFirst("goto member", "VR_VillageLeader", false);
        String out = Console.run("login Alex 0 64 0", "setblock 0 64 0 recruits:recruit_block",
                "summon recruits:recruit 0 64 1", "summon recruits:recruit 0 64 20", "tick 100", "as Alex goto leader",
                "as Alex /debugrecruit", "as Alex goto member", "as Alex /debugrecruit", "tick 1100", "stop");
        // The first report runs up to the start of the last one. With two reports, that span holds
        // the leader's and the rest holds the member's.
        String leader = out.substring(out.indexOf("=== DEBUG RECRUIT ==="), out.lastIndexOf("=== DEBUG RECRUIT ==="));
        String member = out.substring(out.lastIndexOf("=== DEBUG RECRUIT ==="));
        for (String goal : new String[] {"LeaderTargetForwarderGoal  (priorità 1)", "VillageDefendGoal  (priorità 2)",
                "PatrolVillageGoal  (priorità 3)"})
            assertTrue(leader.contains("Goal: " + goal), leader);
        assertFalse(leader.contains("FollowLeaderGoal"), leader);
        for (String goal : new String[] {"VillageDefendGoal  (priorità 2)", "FollowTargetOrLeaderGoal  (priorità 2)",
                "FollowLeaderGoal  (priorità 3)"})
            assertTrue(member.contains("Goal: " + goal), member);
        assertFalse(member.contains("PatrolVillageGoal") || member.contains("LeaderTargetForwarderGoal"), member);
        // The tick 1100 after the reports gives the periodic fix pass time to run, and it counts
        // both recruits.
        assertTrue(out.contains("[VR FIX] Recruit trovati nel villaggio village_0_64_0: 2"), out); // VillageAutoFixer
    }
}
