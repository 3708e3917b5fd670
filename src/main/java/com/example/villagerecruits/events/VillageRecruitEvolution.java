/*
 * Spends each village faction's economy points, a little at a time, to equip its recruits with
 * food, weapons, armor and bow enchantments chosen by a faction tier. onServerTick walks a
 * rotating list of faction ids and, for each faction, a queue of recruit UUIDs, and hands a few
 * recruits per step to processSingleRecruit. That method derives the tier from economy points and
 * workers, caps it by config, buys food, may hand off to the promotion manager, and otherwise runs
 * the upgrade helpers. Each helper spends through VillageEconomySpend and credits back the sell
 * value of replaced gear. The faction list, recruit queues, index and tick counter are static
 * state shared by every level, and reloadFactionQueue rebuilds them every 200 ticks.
 */
package com.example.villagerecruits.events;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.VillageEconomySpend;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.promotion.RecruitPromotionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.CrossBowmanEntity;
import com.talhanation.recruits.entities.NomadEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers the class on the Forge event bus under the village_recruits mod id, so the static
 * handler below receives server ticks without needing an instance.
 */
@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageRecruitEvolution {

    /**
     * Counts END-phase server ticks; only its value modulo 200 is used, to trigger the periodic
     * reload.
     */
    private static int tickCounter = 0;
    /**
     * Gates debug(); set at runtime through setDebug.
     */
    private static boolean DEBUG = false;
    public static void setDebug(boolean value) { DEBUG = value; }

    /**
     * Holds the ids of factions that had at least one recruit at the last reload;
     * currentFactionIndex walks it round-robin.
     */
    private static final List<String> factionQueue = new ArrayList<>();
    private static int currentFactionIndex = 0;
    /**
     * Per-faction FIFO of recruit UUIDs left in the current pass; it is refilled from
     * faction.recruits once drained.
     */
    private static final Map<String, Queue<UUID>> recruitQueueMap = new HashMap<>();

    /**
     * Keeps the latest log per faction id, overwritten on each processed recruit; reads and writes
     * happen under FACTION_LOCK.
     */
    private static final Map<String, String> lastEvolutionLog = new HashMap<>();

    /**
     * Returns null for a faction id that has no stored log.
     */
    public static String getLastEvolutionLog(String factionId) {
        synchronized (VillageFactionManager.FACTION_LOCK) {
            return lastEvolutionLog.get(factionId);
        }
    }

    /**
     * When DEBUG is on, prints to standard output and also sends the message to each player in the
     * given level.
     */
    private static void debug(ServerLevel level, String msg) {
        if (!DEBUG) return;
        System.out.println("[VR EVOL] " + msg);
        for (Player p : level.m_6907_()) {
            p.m_213846_(Component.m_237113_("[VR EVOL] " + msg));
        }
    }

    /**
     * Clamps into 1..3; for example 0 becomes 1 and 5 becomes 3.
     */
    private static int validateTier(int tier) {
        if (tier < 1) return 1;
        if (tier > 3) return 3;
        return tier;
    }

    // ===============================
    // CONFIG HELPERS
    // ===============================

    private static String getTierArmorMaterial(int tier) {
        // A tier outside 1..3 yields "none", which the material switches treat like any unknown
        // string.
        switch (tier) {
            case 1: return VRConfig.COMMON.TIER1_ARMOR.get();
            case 2: return VRConfig.COMMON.TIER2_ARMOR.get();
            case 3: return VRConfig.COMMON.TIER3_ARMOR.get();
            default: return "none";
        }
    }

    private static String getTierWeaponMaterial(int tier) {
        switch (tier) {
            case 1: return VRConfig.COMMON.TIER1_WEAPON.get();
            case 2: return VRConfig.COMMON.TIER2_WEAPON.get();
            case 3: return VRConfig.COMMON.TIER3_WEAPON.get();
            default: return "none";
        }
    }

    /**
     * Matches only the four items listed under each material string; an unknown string, including
     * "none", returns false.
     */
    private static boolean isArmorOfMaterial(Item item, String material) {
        return switch (material) {
            case "leather" -> item == Items.f_42407_
                    || item == Items.f_42408_
                    || item == Items.f_42462_
                    || item == Items.f_42463_;

            case "chainmail" -> item == Items.f_42464_
                    || item == Items.f_42465_
                    || item == Items.f_42466_
                    || item == Items.f_42467_;

            case "iron" -> item == Items.f_42468_
                    || item == Items.f_42469_
                    || item == Items.f_42470_
                    || item == Items.f_42471_;

            case "gold" -> item == Items.f_42476_
                    || item == Items.f_42477_
                    || item == Items.f_42478_
                    || item == Items.f_42479_;

            case "diamond" -> item == Items.f_42472_
                    || item == Items.f_42473_
                    || item == Items.f_42474_
                    || item == Items.f_42475_;

            case "netherite" -> item == Items.f_42480_
                    || item == Items.f_42481_
                    || item == Items.f_42482_
                    || item == Items.f_42483_;

            default -> false;
        };
    }

    /**
     * Each material maps to exactly two items; the same pairs are what getWeaponForTier hands out.
     */
    private static boolean isWeaponOfMaterial(Item item, String material) {
        return switch (material) {
            case "wood" -> item == Items.f_42420_ || item == Items.f_42423_;
            case "stone" -> item == Items.f_42425_ || item == Items.f_42428_;
            case "iron" -> item == Items.f_42383_ || item == Items.f_42386_;
            case "gold" -> item == Items.f_42430_ || item == Items.f_42433_;
            case "diamond" -> item == Items.f_42388_ || item == Items.f_42391_;
            case "netherite" -> item == Items.f_42393_ || item == Items.f_42396_;
            default -> false;
        };
    }

    /**
     * Armor is checked before weapons and tiers from 1 upward, so the lowest tier wins when two
     * tiers share a material. For example, if TIER1_ARMOR and TIER2_ARMOR are both "iron", an iron
     * armor item ranks 1. Items matching no configured material get 0.
     */
    private static int getItemTierFromConfig(Item item) {
        for (int tier = 1; tier <= 3; tier++) {
            String mat = getTierArmorMaterial(tier);
            if (isArmorOfMaterial(item, mat)) return tier;
        }
        for (int tier = 1; tier <= 3; tier++) {
            String mat = getTierWeaponMaterial(tier);
            if (isWeaponOfMaterial(item, mat)) return tier;
        }
        return 0;
    }

    /**
     * Value doubles per tier (2, 4, 8), and anything unmatched is worth 1. It is used directly as
     * the refund for replaced gear, and doubled then halved as the purchase price.
     */
    private static int getSellValue(Item item) {
        int tier = getItemTierFromConfig(item);
        return switch (tier) {
            case 1 -> 2;
            case 2 -> 4;
            case 3 -> 8;
            default -> 1;
        };
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick is handled once.
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        for (ServerLevel level : event.getServer().m_129785_()) {
            // This check sits inside the per-level loop, so on a 200th tick the lists are rebuilt
            // once per level. They are also rebuilt whenever the faction list is empty.
            if (tickCounter % 200 == 0 || factionQueue.isEmpty()) reloadFactionQueue();
            if (factionQueue.isEmpty()) continue;
            // Factions handled per level per tick grow with the faction count; for example, 30
            // factions give 4.
            int factionsPerTick = 1;
            int totalFactions = factionQueue.size();
            if (totalFactions > 10) factionsPerTick = 2;
            if (totalFactions > 25) factionsPerTick = 4;
            if (totalFactions > 50) factionsPerTick = 8;
            for (int f = 0; f < factionsPerTick; f++) {
                if (factionQueue.isEmpty()) break;
                // Wraps the index back to the start after the list shrinks or the last faction
                // finishes.
                if (currentFactionIndex >= factionQueue.size()) currentFactionIndex = 0;
                String factionId = factionQueue.get(currentFactionIndex);
                VillageFaction faction = VillageFactionManager.getOrCreate(factionId);
                // A faction whose recruit set has emptied since the reload is skipped without
                // touching its queue.
                if (faction.recruits.isEmpty()) {
                    currentFactionIndex++;
                    continue;
                }
                Queue<UUID> recruitQueue = recruitQueueMap.get(factionId);
                // A missing or drained queue is refilled with a fresh snapshot of the faction's
                // recruits, which starts a new pass.
                if (recruitQueue == null || recruitQueue.isEmpty()) {
                    recruitQueue = new ArrayDeque<>(faction.recruits);
                    recruitQueueMap.put(factionId, recruitQueue);
                }
                // Recruits polled per faction step scale with the queue size; a queue of 350 gives
                // 4.
                int perTick = 1;
                int size = recruitQueue.size();
                if (size > 100) perTick = 2;
                if (size > 300) perTick = 4;
                if (size > 800) perTick = 8;
                for (int i = 0; i < perTick; i++) {
                    UUID uuid = recruitQueue.poll();
                    if (uuid == null) break;
                    processSingleRecruit(level, faction, uuid);
                }
                // The index advances only once the queue is drained, so a faction stays current
                // across ticks until all of its queued recruits are polled. For example, 50
                // recruits at 1 per step take 50 steps.
                if (recruitQueue.isEmpty()) currentFactionIndex++;
            }
        }
    }

    private static void processSingleRecruit(ServerLevel level, VillageFaction faction, UUID uuid) {
        // la coda è condivisa tra i livelli: il recruit si cerca nel livello in cui si trova
        for (ServerLevel l : level.m_7654_().m_129785_()) {
            // Each level is scanned, and the last one holding the UUID becomes the level used. If
            // none holds it, the given level stays, the check below fails and the method returns.
            if (l.m_8791_(uuid) != null) level = l;
        }
        if (!(level.m_8791_(uuid) instanceof AbstractRecruitEntity recruit)) return;
        // Village leaders are never equipped here.
        if (VillageNPCGroupManager.isVillageLeader(level, uuid)) return;
        // Workers count five points each; for example, 1000 points and 100 workers give 1500,
        // which is tier 2. Tier 3 needs 6000.
        int realScore = faction.economyPoints + faction.workers * 5;
        int tier = 1;
        if (realScore >= 1500) tier = 2;
        if (realScore >= 6000) tier = 3;
        tier = validateTier(tier);
        // The config cap is applied after clamping; with MAX_TIER 2, a score of 6000 still yields
        // tier 2.
        int maxTier = VRConfig.COMMON.MAX_TIER.get();
        if (tier > maxTier) tier = maxTier;
        int recruitCount = faction.recruits.size();
        // Integer division happens before the multiply, with a floor of 10. With 100 points and 7
        // recruits the budget is 14*3 = 42; with 20 points it is 2*3 = 6, raised to 10. The budget
        // only caps this recruit's spending, while spend decides whether the faction can actually
        // pay.
        int budgetPerRecruit = Math.max(10, (faction.economyPoints / recruitCount) * 3);
        if (budgetPerRecruit <= 0) return;
        int budget = budgetPerRecruit;
        StringBuilder log = new StringBuilder();
        // half(2) rounds to a food cost of 1.
        int foodCost = half(2);
        // Food is bought only when none of the three food items from getFoodForTier is anywhere in
        // the inventory, whatever the tier.
        if (!hasFood(recruit)) {
            ItemStack food = getFoodForTier(tier);
            // The budget test comes first, so spend is called only when the cost fits the budget;
            // if spend fails, nothing is added.
            if (budget >= foodCost && VillageEconomySpend.spend(faction, foodCost)) {
                recruit.getInventory().m_19173_(food);
                budget -= foodCost;
                log.append("Recruit ").append(uuid).append(": + Cibo (tier ").append(tier).append(")\n");
            }
        }
        // Only RecruitEntity is offered promotion. A successful promotion returns before any gear
        // is bought and before the log is stored, so the faction keeps its earlier log entry.
        if (recruit instanceof RecruitEntity) {
            if (RecruitPromotionManager.tryPromote(recruit, faction, tier, log)) {
                return;
            }
        }
        budget = evolveRecruitUpgrades(faction, recruit, tier, budget, log);
        // The log is stored even when nothing was bought, so an empty string can replace a
        // previous entry.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            lastEvolutionLog.put(faction.id, log.toString());
        }
    }

    private static void reloadFactionQueue() {
        // Both structures are cleared under the lock, so any pass in progress restarts from each
        // faction's full recruit set.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            factionQueue.clear();
            recruitQueueMap.clear();
            for (VillageFaction f : VillageFactionManager.getAllFactions()) {
                if (f.recruits.isEmpty()) continue;
                factionQueue.add(f.id);
                recruitQueueMap.put(f.id, new ArrayDeque<>(f.recruits));
            }
        }
        // Resetting the index sends the next step back to the first faction in the rebuilt list.
        currentFactionIndex = 0;
    }

    private static boolean hasFood(AbstractRecruitEntity recruit) {
        SimpleContainer inv = recruit.getInventory();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            // These are the same three items getFoodForTier hands out, so any tier's food blocks a
            // new purchase.
            if (stack.m_150930_(Items.f_42406_) || stack.m_150930_(Items.f_42580_) || stack.m_150930_(Items.f_42576_)) return true;
        }
        return false;
    }

    private static ItemStack getWeaponForTier(int tier) {
        String mat = getTierWeaponMaterial(tier);
        // Each call makes a new Random, and 60% of calls pick the first item of the material's
        // pair. An unknown material falls back to the stone pair.
        Random r = new Random();
        boolean sword = r.nextDouble() < 0.6;

        return switch (mat) {
            case "wood" -> sword ? new ItemStack(Items.f_42420_) : new ItemStack(Items.f_42423_);
            case "stone" -> sword ? new ItemStack(Items.f_42425_) : new ItemStack(Items.f_42428_);
            case "iron" -> sword ? new ItemStack(Items.f_42383_) : new ItemStack(Items.f_42386_);
            case "gold" -> sword ? new ItemStack(Items.f_42430_) : new ItemStack(Items.f_42433_);
            case "diamond" -> sword ? new ItemStack(Items.f_42388_) : new ItemStack(Items.f_42391_);
            case "netherite" -> sword ? new ItemStack(Items.f_42393_) : new ItemStack(Items.f_42396_);
            default -> sword ? new ItemStack(Items.f_42425_) : new ItemStack(Items.f_42428_);
        };
    }

    /**
     * Only the four slots HEAD, CHEST, LEGS and FEET map to items. Any other slot, or an unknown
     * material, returns ItemStack.f_41583_, which giveArmorPiece checks with m_41619_ before
     * pricing.
     */
    private static ItemStack getArmorForTier(int tier, EquipmentSlot slot) {
        String mat = getTierArmorMaterial(tier);
        return switch (mat) {
            case "leather" -> switch (slot) {
                case HEAD -> new ItemStack(Items.f_42407_);
                case CHEST -> new ItemStack(Items.f_42408_);
                case LEGS -> new ItemStack(Items.f_42462_);
                case FEET -> new ItemStack(Items.f_42463_);
                default -> ItemStack.f_41583_;
            };
            case "chainmail" -> switch (slot) {
                case HEAD -> new ItemStack(Items.f_42464_);
                case CHEST -> new ItemStack(Items.f_42465_);
                case LEGS -> new ItemStack(Items.f_42466_);
                case FEET -> new ItemStack(Items.f_42467_);
                default -> ItemStack.f_41583_;
            };
            case "iron" -> switch (slot) {
                case HEAD -> new ItemStack(Items.f_42468_);
                case CHEST -> new ItemStack(Items.f_42469_);
                case LEGS -> new ItemStack(Items.f_42470_);
                case FEET -> new ItemStack(Items.f_42471_);
                default -> ItemStack.f_41583_;
            };
            case "gold" -> switch (slot) {
                case HEAD -> new ItemStack(Items.f_42476_);
                case CHEST -> new ItemStack(Items.f_42477_);
                case LEGS -> new ItemStack(Items.f_42478_);
                case FEET -> new ItemStack(Items.f_42479_);
                default -> ItemStack.f_41583_;
            };
            case "diamond" -> switch (slot) {
                case HEAD -> new ItemStack(Items.f_42472_);
                case CHEST -> new ItemStack(Items.f_42473_);
                case LEGS -> new ItemStack(Items.f_42474_);
                case FEET -> new ItemStack(Items.f_42475_);
                default -> ItemStack.f_41583_;
            };
            case "netherite" -> switch (slot) {
                case HEAD -> new ItemStack(Items.f_42480_);
                case CHEST -> new ItemStack(Items.f_42481_);
                case LEGS -> new ItemStack(Items.f_42482_);
                case FEET -> new ItemStack(Items.f_42483_);
                default -> ItemStack.f_41583_;
            };
            default -> ItemStack.f_41583_;
        };
    }

    private static ItemStack getFoodForTier(int tier) {
        // Tier 3 gives a stack of 64, while the other tiers give 10; the default matches tier 1.
        return switch (tier) {
            case 1 -> new ItemStack(Items.f_42406_, 10);
            case 2 -> new ItemStack(Items.f_42580_, 10);
            case 3 -> new ItemStack(Items.f_42576_, 64);
            default -> new ItemStack(Items.f_42406_, 10);
        };
    }

    // ===============================
    // UPGRADE SYST
    // ===============================

    private static int evolveRecruitUpgrades(VillageFaction faction, AbstractRecruitEntity recruit, int tier, int budget, StringBuilder log) {
        // Ranged recruits skip giveWeaponSmart and take the firearm and enchantment path instead.
        if (isRanged(recruit)) {
            boolean hasMelee = false;
            // The scan looks only for the tier-1 weapon material, whatever the current tier. When
            // none is found, one tier-1 weapon is added to the inventory without any spend call.
            for (int i = 0; i < recruit.getInventory().m_6643_(); i++) {
                ItemStack stack = recruit.getInventory().m_8020_(i);
                if (isWeaponOfMaterial(stack.m_41720_(), getTierWeaponMaterial(1))) {
                    hasMelee = true;
                    break;
                }
            }
            if (!hasMelee) {
                ItemStack dagger = getWeaponForTier(1);
                recruit.getInventory().m_19173_(dagger);
                log.append("  + Pugnale di emergenza (Tier1 config)\n");
            }
            ItemStack main = recruit.m_21205_();
            Item currentItem = main.m_41720_();
            // Applies only to crossbowmen while the flag is set; the three items are looked up by
            // name in the musketmod registry namespace.
            if (MusketCompatFlag.MUSKET_MOD_PRESENT && recruit instanceof CrossBowmanEntity) {
                Item musket = ForgeRegistries.ITEMS.getValue(new ResourceLocation("musketmod", "musket"));
                Item blunder = ForgeRegistries.ITEMS.getValue(new ResourceLocation("musketmod", "blunderbuss"));
                Item scoped = ForgeRegistries.ITEMS.getValue(new ResourceLocation("musketmod", "musket_with_scope"));

                Item desired = null;
                int cost = 0;
                // Costs are 10, 15 and 20 by tier and, unlike other purchases, are not halved.
                if (tier == 1) { desired = musket; cost = 10; }
                if (tier == 2) { desired = blunder; cost = 15; }
                if (tier == 3) { desired = scoped; cost = 20; }

                ResourceLocation currentKey = ForgeRegistries.ITEMS.getKey(currentItem);
                boolean isFirearm = currentKey != null && "musketmod".equals(currentKey.m_135827_());
                boolean isCrossbow = currentItem == Items.f_42717_;

                boolean shouldUpgrade = false;
                // A recruit upgrades when holding the crossbow item, holding a musketmod item
                // other than its tier's one, or holding a worn firearm.
                if (isCrossbow) shouldUpgrade = true;
                if (isFirearm && currentItem != desired) shouldUpgrade = true;
                if (isFirearm && main.m_41776_() > 0) {
                    // With a maximum of 100 and 75 damage, the ratio is 25/100 = 0.25, below 0.3,
                    // so the firearm is replaced.
                    float durability = (float)(main.m_41776_() - main.m_41773_()) / main.m_41776_();
                    if (durability < 0.3f) shouldUpgrade = true;
                }

                // Known firearms refund their own purchase price, and other items refund their
                // sell value. After the swap the method returns through giveArmorSmart, skipping
                // the enchantment step.
                if (shouldUpgrade && desired != null && budget >= cost && VillageEconomySpend.spend(faction, cost)) {
                    int refund = 0;
                    if (!main.m_41619_()) {
                        if (currentItem == musket) refund = 10;
                        else if (currentItem == blunder) refund = 15;
                        else if (currentItem == scoped) refund = 20;
                        else refund = getSellValue(currentItem);
                        synchronized (VillageFactionManager.FACTION_LOCK) { faction.economyPoints += refund; }
                        log.append("  + Venduta arma precedente (+").append(refund).append(")\n");
                    }
                    recruit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(desired));
                    ResourceLocation desiredKey = ForgeRegistries.ITEMS.getKey(desired);
                    log.append("  + Upgrade arma da fuoco → ").append(desiredKey != null ? desiredKey.m_135815_() : "unknown").append(" (costo ").append(cost).append(")\n");
                    budget -= cost;
                    return giveArmorSmart(faction, recruit, tier, budget, log);
                }
            }
            // The held stack is read again here so the enchantment step sees the current item.
            ItemStack bow = recruit.m_21205_();
            if (bow.m_41720_() == Items.f_42411_ || bow.m_41720_() == Items.f_42717_) {
                // Costs round up to 3, 5 and 10. A fresh bow at tier 3 can take all three steps in
                // one call for 18 points if the budget allows, because each check reads the level
                // just applied.
                int power1Cost = half(5);
                int power2Cost = half(10);
                int power3Cost = half(20);
                if (tier >= 1 && bow.getEnchantmentLevel(Enchantments.f_44988_) < 1 && budget >= power1Cost && VillageEconomySpend.spend(faction, power1Cost)) {
                    // Enchants the held stack directly, so the level sticks to the item the
                    // recruit carries.
                    bow.m_41663_(Enchantments.f_44988_, 1);
                    budget -= power1Cost;
                    log.append("  + POWER I\n");
                }
                if (tier >= 2 && bow.getEnchantmentLevel(Enchantments.f_44988_) < 2 && budget >= power2Cost && VillageEconomySpend.spend(faction, power2Cost)) {
                    bow.m_41663_(Enchantments.f_44988_, 2);
                    budget -= power2Cost;
                    log.append("  + POWER II\n");
                }
                if (tier >= 3 && bow.getEnchantmentLevel(Enchantments.f_44988_) < 3 && budget >= power3Cost && VillageEconomySpend.spend(faction, power3Cost)) {
                    bow.m_41663_(Enchantments.f_44988_, 3);
                    budget -= power3Cost;
                    log.append("  + POWER III\n");
                }
            }
            return giveArmorSmart(faction, recruit, tier, budget, log);
        }
        // Melee recruits buy a weapon first, and the remaining budget then goes to armor.
        budget = giveWeaponSmart(faction, recruit, tier, budget, log);
        budget = giveArmorSmart(faction, recruit, tier, budget, log);
        return budget;
    }

    private static boolean isRanged(AbstractRecruitEntity recruit) {
        // Only these three entity types count as ranged.
        return recruit instanceof BowmanEntity
                || recruit instanceof CrossBowmanEntity
                || recruit instanceof NomadEntity;
    }

    private static int giveWeaponSmart(VillageFaction faction, AbstractRecruitEntity recruit, int tier, int budget, StringBuilder log) {
        ItemStack current = recruit.m_21205_();
        ItemStack weapon = getWeaponForTier(tier);
        // The price equals the sell value after doubling and halving; for example, a tier-2 item
        // is half(4*2) = 4. Trading a tier-1 weapon for it costs 4 and refunds 2, so the net is 2.
        int cost = half(getSellValue(weapon.m_41720_()) * 2);
        if (shouldReplace(current, weapon.m_41720_()) && budget >= cost && VillageEconomySpend.spend(faction, cost)) {
            if (!current.m_41619_()) {
                int refund = getSellValue(current.m_41720_());
                // The refund is added to economyPoints directly under the lock rather than through
                // VillageEconomySpend.
                synchronized (VillageFactionManager.FACTION_LOCK) { faction.economyPoints += refund; }
                log.append("  + Venduta arma precedente (+").append(refund).append(")\n");
            }
            recruit.m_21008_(InteractionHand.MAIN_HAND, weapon);
            budget -= cost;
            log.append("  + Arma Tier ").append(tier).append("\n");
        }
        return budget;
    }

    private static int giveArmorSmart(VillageFaction faction, AbstractRecruitEntity recruit, int tier, int budget, StringBuilder log) {
        // Slots are tried in this fixed order with a shared budget, so when money runs short the
        // earlier slots get filled first.
        budget = giveArmorPiece(faction, recruit, EquipmentSlot.HEAD, tier, budget, log);
        budget = giveArmorPiece(faction, recruit, EquipmentSlot.CHEST, tier, budget, log);
        budget = giveArmorPiece(faction, recruit, EquipmentSlot.LEGS, tier, budget, log);
        budget = giveArmorPiece(faction, recruit, EquipmentSlot.FEET, tier, budget, log);
        return budget;
    }

    private static int giveArmorPiece(VillageFaction faction, AbstractRecruitEntity recruit, EquipmentSlot slot, int tier, int budget, StringBuilder log) {
        ItemStack current = recruit.m_6844_(slot);
        ItemStack newArmor = getArmorForTier(tier, slot);
        if (newArmor.m_41619_()) return budget;
        // Pricing is the same as for weapons; a tier-3 piece costs half(8*2) = 8.
        int cost = half(getSellValue(newArmor.m_41720_()) * 2);
        if (shouldReplace(current, newArmor.m_41720_()) && budget >= cost && VillageEconomySpend.spend(faction, cost)) {
            if (!current.m_41619_()) {
                int refund = getSellValue(current.m_41720_());
                synchronized (VillageFactionManager.FACTION_LOCK) { faction.economyPoints += refund; }
                log.append("  + Venduta armatura precedente (+").append(refund).append(")\n");
            }
            // The new piece replaces whatever is in the slot, and the old piece's value has
            // already been credited as the refund.
            recruit.m_8061_(slot, newArmor);
            budget -= cost;
            log.append("  + Armatura Tier ").append(tier).append(" (").append(slot.m_20751_()).append(")\n");
        }
        return budget;
    }

    private static boolean shouldReplace(ItemStack current, Item betterItem) {
        // An empty current stack is always replaced.
        if (current.m_41619_()) return true;
        // A worn item, with the ratio below 0.3, is replaced even by the same material, which lets
        // worn gear be renewed at equal rank.
        if (current.m_41776_() > 0) {
            float durability = (float)(current.m_41776_() - current.m_41773_()) / current.m_41776_();
            if (durability < 0.3f) return true;
        }
        int currentRank = getMaterialRank(current.m_41720_());
        int betterRank = getMaterialRank(betterItem);
        // Otherwise an item is replaced only for a strictly higher config rank. An item matching
        // no configured material ranks 0, so any configured item beats it.
        if (betterRank > currentRank) return true;
        return false;
    }

    /**
     * Rank is simply the config tier from getItemTierFromConfig.
     */
    private static int getMaterialRank(Item item) {
        return getItemTierFromConfig(item);
    }

    /**
     * Halves and rounds up: half(5) = 3, half(1) = 1, half(0) = 0.
     */
    private static int half(int cost) { return (int) Math.ceil(cost / 2.0); }
}
