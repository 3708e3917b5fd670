/*
 * Builds one Forge common config spec covering promotion tier limits and tier equipment materials,
 * economy limits, a diplomacy switch, automatic assault tuning and village expansion tuning. The
 * static initializer creates a single builder, lets the Common constructor define every value into
 * it, then calls build, so every handle in COMMON belongs to COMMON_SPEC. Each section is opened
 * with push and closed with pop, giving nested keys such as attack.radius or expansion.cost. The
 * push and pop calls must stay paired, or later keys end up inside the wrong section.
 */
package com.example.villagerecruits.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class VRConfig {

    /**
     * Produced by builder.build() only after Common has defined every value, so it holds all of
     * them.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    /**
     * Typed handles into COMMON_SPEC; callers read current values through them, for example
     * COMMON.ATTACK_RADIUS.get().
     */
    public static final Common COMMON;

    /**
     * Every field is final and assigned once in the constructor, in the same order the keys are
     * written into the spec.
     */
    public static class Common {

        // -----------------------------------------------------
        // Promotion tier limit
        // -----------------------------------------------------
        public final ForgeConfigSpec.IntValue MAX_TIER;

        // Weapons (material names)
        public final ForgeConfigSpec.ConfigValue<String> TIER1_WEAPON;
        /**
         * The material fields use define with only a default and no validator, so the spec accepts
         * any string, not just the names listed in the comments.
         */
        public final ForgeConfigSpec.ConfigValue<String> TIER1_ARMOR;

        public final ForgeConfigSpec.ConfigValue<String> TIER2_WEAPON;
        public final ForgeConfigSpec.ConfigValue<String> TIER2_ARMOR;

        public final ForgeConfigSpec.ConfigValue<String> TIER3_WEAPON;
        public final ForgeConfigSpec.ConfigValue<String> TIER3_ARMOR;

        // Economy
        public final ForgeConfigSpec.IntValue MAX_ECONOMY_POINTS;
        public final ForgeConfigSpec.IntValue VILLAGER_INCOME;
        
        public final ForgeConfigSpec.BooleanValue DIPLOMACY_ENABLED;

        public final ForgeConfigSpec.BooleanValue ATTACK_ENABLED;
        public final ForgeConfigSpec.IntValue ATTACK_BASE_COOLDOWN;
        public final ForgeConfigSpec.IntValue ATTACK_RADIUS;
        public final ForgeConfigSpec.DoubleValue ATTACK_MIN_STRENGTH_RATIO;
        public final ForgeConfigSpec.IntValue ATTACK_MIN_GARRISON;
        public final ForgeConfigSpec.BooleanValue ATTACK_PLAYER_JOIN_ENABLED;
        public final ForgeConfigSpec.IntValue ATTACK_JOIN_DELAY_TICKS;
        public final ForgeConfigSpec.IntValue ATTACK_JOIN_RECRUIT_RADIUS;
        public final ForgeConfigSpec.BooleanValue ATTACK_REINFORCE_ENABLED;
        public final ForgeConfigSpec.IntValue ATTACK_REINFORCE_RADIUS;
        public final ForgeConfigSpec.DoubleValue ATTACK_REINFORCE_ODDS_THRESHOLD;
        public final ForgeConfigSpec.DoubleValue ATTACK_REINFORCE_FRACTION;

        public final ForgeConfigSpec.BooleanValue EXPANSION_ENABLED;
        public final ForgeConfigSpec.IntValue EXPANSION_COST;
        public final ForgeConfigSpec.IntValue EXPANSION_MIN_DISTANCE;
        public final ForgeConfigSpec.IntValue EXPANSION_SEARCH_RADIUS;
        public final ForgeConfigSpec.IntValue EXPANSION_DELAY_TICKS;
        public final ForgeConfigSpec.IntValue EXPANSION_MIN_MEMBERS;
        public final ForgeConfigSpec.IntValue EXPANSION_MAX_CENTERS;
        public final ForgeConfigSpec.BooleanValue EXPANSION_REQUIRE_SAFE;
        public final ForgeConfigSpec.DoubleValue EXPANSION_MAX_THREAT;
        public final ForgeConfigSpec.IntValue EXPANSION_INTERRUPT_NOTIFY_RADIUS;

        /**
         * The builder passed in must be the one later built into COMMON_SPEC. Values defined on
         * any other builder would never reach the spec.
         */
        public Common(ForgeConfigSpec.Builder builder) {

            // =====================================================
            // PROMOZIONE – MAX TIER
            // =====================================================
            builder.push("promotion");

            // The range 1 to 3 matches the three tier blocks defined below, so no tier above 3 can
            // be configured.
            MAX_TIER = builder
                .comment("Maximum allowed promotion tier (1-3).\n" +
                        "If a recruit reaches a tier higher than this value, promotion is blocked.\n")
                .defineInRange("maxTier", 3, 1, 3);

            // -----------------------------------------------------
            // Tier 1 → Early military
            // -----------------------------------------------------
            TIER1_WEAPON = builder
                .comment(
                    "Weapon material for Tier 1 recruits.\n" +
                    "Supported values:\n" +
                    "- \"wood\"\n" +
                    "- \"stone\"\n" +
                    "- \"iron\"\n" +
                    "- \"gold\"\n" +
                    "- \"diamond\"\n" +
                    "- \"netherite\"\n"
                )
                .define("tier1WeaponMaterial", "stone");

            // Like the weapon entry, this is a free-form string. A misspelled material is stored
            // exactly as typed.
            TIER1_ARMOR = builder
                .comment(
                    "Armor material for Tier 1 recruits.\n" +
                    "Supported values:\n" +
                    "- \"leather\"\n" +
                    "- \"chainmail\"\n" +
                    "- \"iron\"\n" +
                    "- \"gold\"\n" +
                    "- \"diamond\"\n" +
                    "- \"netherite\"\n"
                )
                .define("tier1ArmorMaterial", "leather");


            // -----------------------------------------------------
            // Tier 2 → Intermediate military
            // -----------------------------------------------------
            TIER2_WEAPON = builder
                .comment("Weapon material for Tier 2 recruits.")
                .define("tier2WeaponMaterial", "iron");

            // Tier 2 defaults to chainmail armour with an iron weapon, while Tier 1 defaults to
            // leather armour with a stone weapon.
            TIER2_ARMOR = builder
                .comment("Armor material for Tier 2 recruits.")
                .define("tier2ArmorMaterial", "chainmail");


            // -----------------------------------------------------
            // Tier 3 → Advanced military
            // -----------------------------------------------------
            TIER3_WEAPON = builder
                .comment("Weapon material for Tier 3 recruits.")
                .define("tier3WeaponMaterial", "diamond");

            TIER3_ARMOR = builder
                .comment("Armor material for Tier 3 recruits.")
                .define("tier3ArmorMaterial", "diamond");

            // Closes the promotion section. Without it, every economy key would nest under
            // promotion.
            builder.pop();


            // =====================================================
            // ECONOMIA
            // =====================================================
            builder.push("economy");

            // Bounds of 1000 to 100000 are part of the spec. The default of 10000 lies inside
            // them.
            MAX_ECONOMY_POINTS = builder
                .comment("Maximum amount of money a faction can store.\n" +
                        "Default: 10000\n" +
                        "Recommended range: 1000 - 100000\n")
                .defineInRange("maxEconomyPoints", 10000, 1000, 100000);

            // The minimum is 1, so a villager's income cannot be set to zero.
            VILLAGER_INCOME = builder
                .comment("Money produced by each normal villager (not recruits).\n" +
                        "Default: 10\n")
                .defineInRange("villagerIncome", 10, 1, 1000);
            // ========================================================
            // PRICE LIST (READ-ONLY)
            // ========================================================
            builder.comment(
                "\n============================\n" +
                "PRICE LIST (READ-ONLY)\n" +
                "============================\n\n" +

                "PROMOTION COSTS:\n" +
                "- Tier 1 promotion: 10\n" +
                "- Tier 2 promotion: 20\n" +
                "- Tier 3 promotion: 30\n\n" +

                "SELL VALUES:\n" +
                "- Tier1: 2\n" +
                "- ITier2: 4\n" +
                "- Tier3: 8\n\n" +

                "ARMOR SELL VALUES:\n" +
                "- Tier1: 2\n" +
                "- Tier2: 4\n" +
                "- Tier3: 8\n\n" +

                "FOOD COSTS:\n" +
                "- Bread: 1\n" +
                "- Cooked Beef: 1\n" +
                "- Dried Kelp: 1\n\n" +

                "FIREARMS (MusketMod):\n" +
                "- Musket: 10\n" +
                "- Blunderbuss: 15\n" +
                "- Scoped Musket: 20\n\n" +

                "NOTE:\n" +
                "These values are NOT configurable.\n"
            ).define("priceList_readOnly_doNotEdit", "info");

            // Closes economy after the price-list entry. That entry is a string key whose comment
            // carries the table, and its value is not assigned to any field, so nothing in this
            // class reads it.
            builder.pop();

            //DIPLOMACY
            builder.push("diplomacy");
            
            
            // The leaf key enabled is reused under attack and expansion. This is allowed because
            // each one sits under a different pushed section, giving diplomacy.enabled,
            // attack.enabled and expansion.enabled.
            DIPLOMACY_ENABLED = builder
                    .comment("Enable situational automatic diplomacy between villages.\n" +
                             "Weak factions seek allies and avoid wars, strong ones bully weaker\n" +
                             "neighbors, and overextended factions sue for peace.\n")
                    .define("enabled", true);

            // Closes diplomacy so the attack keys start at the top level of their own section.
            builder.pop();

            // ============================================================
            // VILLAGE ASSAULTS (automatic raids)
            // ============================================================
            builder.push("attack");

            ATTACK_ENABLED = builder
                    .comment("Enable situational automatic attacks between enemy villages.\n" +
                             "Villages only attack when the odds are favorable and they can\n" +
                             "spare troops without leaving home undefended.\n")
                    .define("enabled", true);

            // At 20 ticks per second, the range 200 to 1,728,000 spans 10 seconds to 86,400
            // seconds, which is 24 hours.
            ATTACK_BASE_COOLDOWN = builder
                    .comment("Base cooldown (in ticks) between attacks launched by the same\n" +
                             "faction. Scaled down when the faction is stronger. Default: 12000 (10 min)\n")
                    .defineInRange("baseCooldownTicks", 12000, 200, 1_728_000);

            // Measured in blocks between the two village centers, limited to 50 to 5000.
            ATTACK_RADIUS = builder
                    .comment("Max distance (blocks) between attacker and defender centers. Default: 450")
                    .defineInRange("radius", 450, 50, 5000);

            // Worked example: 11 attacker strength against 9 defender strength gives 11 / 20 =
            // 0.55, which just meets the default.
            ATTACK_MIN_STRENGTH_RATIO = builder
                    .comment("Minimum local strength ratio attacker/(attacker+defender) required\n" +
                             "to launch an attack. 0.5 = even odds. Default: 0.55\n")
                    .defineInRange("minStrengthRatio", 0.55, 0.0, 1.0);

            // Counted in addition to the attack party. 0 means no member has to stay behind.
            ATTACK_MIN_GARRISON = builder
                    .comment("Minimum members that must stay behind to defend the attacking\n" +
                             "village (on top of the attack party). Default: 4\n")
                    .defineInRange("minGarrison", 4, 0, 200);

            // The delay and recruit radius below describe how this invite behaves when it is
            // switched on.
            ATTACK_PLAYER_JOIN_ENABLED = builder
                    .comment("When a village launches an assault, send a clickable [JOIN] chat\n" +
                             "invite to every real online player of the attacking faction. Players\n" +
                             "who join (and their nearby recruits) are teleported to the enemy\n" +
                             "village after a delay. Default: true\n")
                    .define("playerJoinEnabled", true);

            // The range runs from 100 ticks (5 seconds) to 72000 ticks (1 hour).
            ATTACK_JOIN_DELAY_TICKS = builder
                    .comment("Delay (in ticks) between the [JOIN] invite and the teleport of the\n" +
                             "players who joined. 20 ticks = 1 second. Default: 900 (45 s)\n")
                    .defineInRange("joinDelayTicks", 900, 100, 72000);

            // Measured around each joined player, from 4 to 128 blocks.
            ATTACK_JOIN_RECRUIT_RADIUS = builder
                    .comment("Radius (in blocks) around a joined player within which their owned\n" +
                             "recruits are teleported along with them. Default: 32\n")
                    .defineInRange("joinRecruitRadius", 32, 4, 128);

            ATTACK_REINFORCE_ENABLED = builder
                    .comment("Allow an attacking faction to call in reinforcements from its OTHER\n" +
                             "nearby villages when the local odds are not already comfortable.\n" +
                             "Each contributing village keeps its minimum garrison. Default: true\n")
                    .define("reinforceEnabled", true);

            // This range is independent of the attack radius, so the default 800 reaches farther
            // than the 450-block radius between attacker and defender.
            ATTACK_REINFORCE_RADIUS = builder
                    .comment("Max distance (blocks) from the attacking village to another owned\n" +
                             "village for it to send reinforcements. Default: 800\n")
                    .defineInRange("reinforceRadius", 800, 50, 10000);

            // Compared with the same attacker/(attacker+defender) ratio as minStrengthRatio. With
            // the defaults, an attack launched at 0.6 falls below 0.75 and asks for help, while
            // one at 0.8 does not.
            ATTACK_REINFORCE_ODDS_THRESHOLD = builder
                    .comment("Only call reinforcements when the local strength ratio\n" +
                             "attacker/(attacker+defender) is BELOW this value. 1.0 = almost\n" +
                             "always reinforce, 0.0 = never. Default: 0.75\n")
                    .defineInRange("reinforceOddsThreshold", 0.75, 0.0, 1.0);

            // Worked example: a village with 14 members and a minimum garrison of 4 has 10 spare,
            // so at 0.5 it contributes 5.
            ATTACK_REINFORCE_FRACTION = builder
                    .comment("Fraction of each contributing village's spare troops (above its\n" +
                             "minimum garrison) that join the attack. Default: 0.5\n")
                    .defineInRange("reinforceFraction", 0.5, 0.0, 1.0);

            // Closes attack so the expansion keys get their own section.
            builder.pop();

            // ============================================================
            // VILLAGE EXPANSION (founding new village centers)
            // ============================================================
            builder.push("expansion");

            EXPANSION_ENABLED = builder
                    .comment("Enable the village expansion mechanic.\n" +
                             "When a faction has enough money it will pick one of its\n" +
                             "villages, send some settlers to a far empty spot and, after\n" +
                             "a delay, found a brand new village belonging to that faction.\n")
                    .define("enabled", true);

            // Per the two comments, this cost is paid from the same money that maxEconomyPoints
            // caps, so a cost above the configured cap could never be reached. The default 5000
            // fits under the default cap of 10000.
            EXPANSION_COST = builder
                    .comment("Money a faction must spend to start an expansion. Default: 5000")
                    .defineInRange("cost", 5000, 1, 1_000_000);

            // Allowed values run from 16 to 5000 blocks, measured against every existing center,
            // not just this faction's.
            EXPANSION_MIN_DISTANCE = builder
                    .comment("Minimum distance (in blocks) the new village must be from every\n" +
                             "other existing village center. Lower = villages can pack closer\n" +
                             "together (easier to find a spot). Default: 120\n")
                    .defineInRange("minDistanceFromOtherCenters", 120, 16, 5000);

            // The two ranges are validated separately. Keeping searchRadius above
            // minDistanceFromOtherCenters (default 700 against 120) depends on the values chosen
            // in the file.
            EXPANSION_SEARCH_RADIUS = builder
                    .comment("How far (in blocks) from the chosen village the game looks for a\n" +
                             "valid settle spot. Must be larger than minDistance. Default: 700\n")
                    .defineInRange("searchRadius", 700, 100, 10_000);

            // Uses the same 200 to 1,728,000 tick range as the assault cooldown, that is 10
            // seconds to 24 hours.
            EXPANSION_DELAY_TICKS = builder
                    .comment("Delay (in ticks) between sending the settlers and the new village\n" +
                             "actually being built. 20 ticks = 1 second. Default: 12000 (10 min)\n")
                    .defineInRange("delayTicks", 12000, 200, 1_728_000);

            // Allowed values run from 2 to 200 members. Below the default of 8, a village group
            // cannot send settlers.
            EXPANSION_MIN_MEMBERS = builder
                    .comment("A village group must have at least this many members before it can\n" +
                             "spare settlers for an expansion. Default: 8\n")
                    .defineInRange("minMembersToExpand", 8, 2, 200);

            // 0 is the unlimited marker, not a cap of zero centers, so any reader must
            // special-case it.
            EXPANSION_MAX_CENTERS = builder
                    .comment("Maximum number of village centers a single faction may own (via\n" +
                             "expansion). 0 = unlimited. Default: 0\n")
                    .defineInRange("maxCentersPerFaction", 0, 0, 1000);

            EXPANSION_REQUIRE_SAFE = builder
                    .comment("Only expand when the faction is not under net military threat.\n" +
                             "Prevents factions from founding new villages while losing wars.\n" +
                             "Default: true\n")
                    .define("requireSafe", true);

            // Worked example with threat = enemy strength minus own strength: 30 enemy against 25
            // own gives 5, which exceeds the default 0 and blocks expansion while requireSafe is
            // on. A negative limit demands a margin of superiority.
            EXPANSION_MAX_THREAT = builder
                    .comment("Max allowed threat level to still expand when requireSafe is on.\n" +
                             "threat = nearby enemy strength - own strength. 0 = expand only when\n" +
                             "not outmatched nearby. Higher = bolder. Default: 0\n")
                    .defineInRange("maxThreatLevel", 0.0, -100_000.0, 100_000.0);

            // One value sets both the audience for in-progress warnings and the audience for
            // failure notices, so changing it widens or narrows both together.
            EXPANSION_INTERRUPT_NOTIFY_RADIUS = builder
                    .comment("While a faction is building a new village, players within this many\n" +
                             "blocks of the construction site are warned (which faction, where, and\n" +
                             "how much time is left) so they can rush in and kill the settlers to\n" +
                             "stop it. Set the same radius decides who is told when a build fails.\n" +
                             "Default: 100\n")
                    .defineInRange("interruptNotifyRadius", 100, 0, 1000);

            // Closes expansion, the last section. The builder's section stack is empty again
            // before build() runs.
            builder.pop();
        }
    }

    static {
        // The order here matters: Common must define its values on this builder before build() is
        // called. Otherwise COMMON_SPEC would lack them and COMMON's handles would point at
        // nothing in the spec.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        COMMON = new Common(builder);
        COMMON_SPEC = builder.build();
    }
}
