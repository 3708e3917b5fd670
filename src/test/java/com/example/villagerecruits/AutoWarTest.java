package com.example.villagerecruits;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The automatic attack, its party selection and the rules it rests on. */
class AutoWarTest {

    /**
     * Captures x and z of each recruits: entity line (skipping the token after the type and the y
     * value) and the team after "team="; (?m) lets ^ match at every line start.
     */
    private static final Pattern RECRUIT = Pattern.compile("(?m)^recruits:\\S+ \\S+ (-?\\d+) -?\\d+ (-?\\d+) .*team=(\\S+)");

    /** Distances to x z of the recruits of {@code team} within {@code r} blocks of it in an `entities` listing. */
    static List<Double> near(String out, String team, int x, int z, int r) {
        List<Double> d = new ArrayList<>();
        Matcher m = RECRUIT.matcher(out);
        while (m.find()) {
            // Horizontal distance only; y is ignored.
            double dist = Math.hypot(Integer.parseInt(m.group(1)) - x, Integer.parseInt(m.group(2)) - z);
            if (m.group(3).equals(team) && dist <= r) d.add(dist);
        }
        return d;
    }

    static void village(List<String> lines, int x, int z, int recruits) {
        lines.add("setblock " + x + " 64 " + z + " recruits:recruit_block");
        // Recruits stand in rows of five starting 2 blocks off the centre: with 14, the last one
        // is at x+5, z+4.
        for (int i = 0; i < recruits; i++) lines.add("summon recruits:recruit " + (x + 2 + i % 5) + " 64 " + (z + 2 + i / 5));
    }

    @Test
    void attackNeedsRadiusRatioAndGarrisonAndTakesSpareTroopsWithReinforcements() throws Exception {
        List<String> l = new ArrayList<>();
        // every pair ENEMY before the first assessment; pairs 2000 blocks apart do not see each other
        for (int z : new int[]{8, 2008, 4008, 6008}) {
            // Relation names must match the centres placed below, village_<x>_64_<z>; only the
            // 2008 target is the far one at 472.
            int bx = z == 2008 ? 472 : 208;
            l.add("recruits relation village_8_64_" + z + " village_" + bx + "_64_" + z + " enemy");
        }
        village(l, 8, 8, 14);      // attacker: 14, keeps minGarrison 4
        village(l, 208, 8, 6);     // its target, 200 blocks away
        village(l, 8, 408, 10);    // a third village, conquered below by the attacker: sends half of 10 - 4
        village(l, 8, 2008, 14);
        village(l, 472, 2008, 6);  // 464 blocks: beyond attack.radius 450
        village(l, 8, 4008, 8);
        village(l, 208, 4008, 1);  // strong odds, but 8 < minGarrison + 5
        village(l, 8, 6008, 11);
        village(l, 208, 6008, 10); // local ratio about 0.52 < 0.55 either way
        l.add("tick 20");
        // Handing the 8 408 centre to the attacker before game time 600 makes that village a
        // reinforcer for the attack.
        l.add("siege 8 408 village_8_64_8");
        l.add("tick 580");         // the attack round at game time 600
        l.add("entities recruits:recruit");
        String out = Console.run(l.toArray(new String[0]));

        String a = "village_8_64_8";
        // 13 = (14 - 4 garrison) + (10 - 4) / 2, counted within 45 blocks of the target.
        assertEquals(13, near(out, a, 208, 8, 45).size());  // 10 spare + 3 reinforcements, landed by the target
        assertEquals(4, near(out, a, 8, 8, 40).size());          // the garrison stays home
        assertEquals(7, near(out, a, 8, 408, 40).size());        // the reinforcing village keeps the rest
        assertEquals(14, near(out, "village_8_64_2008", 8, 2008, 40).size());
        assertEquals(8, near(out, "village_8_64_4008", 8, 4008, 40).size());
        assertEquals(11, near(out, "village_8_64_6008", 8, 6008, 40).size());
        assertEquals(10, near(out, "village_208_64_6008", 208, 6008, 40).size());
    }
}
