/*
 * Turns one of a village faction's plain recruits into a randomly chosen combat class, paid for
 * with the faction's economy points. tryPromote clamps the tier to 1–3 and rejects recruits that
 * are not RecruitEntity, have a group UUID, exceed the configured max tier, are outside the
 * nearest center's group or lead it. It then charges 10, 20 or 30 points under FACTION_LOCK.
 * promote sells the old inventory back to the faction through SELL_VALUES, detaches and removes
 * the old entity, spawns the new type 7–9 units from the nearest center and adds it to that same
 * group. Several refusals and the final outcome are appended to the caller's StringBuilder.
 */
package com.example.villagerecruits.promotion;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class RecruitPromotionManager {

    /**
     * Drives only the class roll; spawn position and yaw use the level's own random source.
     */
    private static final Random RNG = new Random();

    /**
     * Out-of-range tiers are clamped: 0 becomes 1 and 5 becomes 3.
     */
    private static int validateTier(int tier) {
        if (tier < 1) return 1;
        if (tier > 3) return 3;
        return tier;
    }

    public static boolean tryPromote(AbstractRecruitEntity recruit, VillageFaction faction, int tier, StringBuilder log) {

        // === Only RecruitEntity can be promoted ===
        if (!(recruit instanceof RecruitEntity)) {
            return false;
        }

        // Clamping happens before the max-tier check, so a requested tier of 7 is tested as 3.
        tier = validateTier(tier);

        // Se ha un GroupUUID = recruit comprato dal player
        if (recruit.getGroupUUID().isPresent()) {
            log.append("  Promozione bloccata: il recruit appartiene a un gruppo PLAYER.\n");
            return false;
        }

        // Controllo Max Tier via config
        int maxTier = VRConfig.COMMON.MAX_TIER.get();
        if (tier > maxTier) {
            log.append("  Promozione bloccata: tier ")
                    .append(tier)
                    .append(" > maxTier (")
                    .append(maxTier)
                    .append(")\n");
            return false;
        }

        ServerLevel level = (ServerLevel) recruit.m_9236_();
        // The faction is looked up again by id and that instance is used for the center lookup,
        // while points are charged to the faction object that was passed in.
        VillageFaction f = VillageFactionManager.getFaction(faction.id);
        if (f == null) return false;

        BlockPos nearestCenter =
                VillageFactionManager.getNearestCenterOfFaction(level, f, recruit.m_20183_());
        if (nearestCenter == null) return false;

        // Il recruit deve appartenere al gruppo villaggio
        VillageNPCGroupManager.NPCGroup group =
                VillageNPCGroupManager.getOrCreate(level, faction.id, nearestCenter);
        // Membership is tested only in the group of the center nearest the recruit, so a member of
        // another center's group is refused.
        if (group == null || !group.members.contains(recruit.m_20148_())) {
            log.append("  Promozione bloccata: recruit non appartiene al gruppo villaggio.\n");
            return false;
        }

        // Leader del villaggio NON si promuove
        if (group.leader != null && group.leader.equals(recruit.m_20148_())) {
            return false;
        }

        int cost = switch (tier) {
            case 1 -> 10;
            case 2 -> 20;
            case 3 -> 30;
            default -> 10;
        };

        // The check and the deduction share one synchronized block, so two promotions cannot both
        // pass against the same balance. Example: 25 points pay for a tier 2 (20) and leave 5, so
        // a second tier 2 is then refused.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            if (faction.economyPoints < cost) {
                log.append("  Promozione fallita: fondi insufficienti.\n");
                return false;
            }
            faction.economyPoints -= cost;
        }

        EntityType<? extends AbstractRecruitEntity> newType =
                pickPromotionClass(tier);

        if (newType == null) return false;

        return promote(recruit, faction, newType, log, cost, tier);
    }

    /**
     * Maps one uniform roll to a class id. Tier 1 gives shieldman 60%, bowman 17.5%, crossbowman
     * 17.5% and nomad 5%. Tiers 2 and 3 share a table of 60%, 30% and 10% with no bowman. For
     * example, a roll of 0.8 at tier 1 is past 0.775 but under 0.95, which picks crossbowman.
     */
    private static EntityType<? extends AbstractRecruitEntity> pickPromotionClass(int tier) {
        float roll = RNG.nextFloat();
        ResourceLocation chosen;

        if (tier == 1) {
            if      (roll < 0.60f)  chosen = rl("recruit_shieldman");
            else if (roll < 0.775f) chosen = rl("bowman");
            else if (roll < 0.95f)  chosen = rl("crossbowman");
            else                    chosen = rl("nomad");
        } else if (tier == 2) {
            if      (roll < 0.60f)  chosen = rl("recruit_shieldman");
            else if (roll < 0.90f)  chosen = rl("crossbowman");
            else                    chosen = rl("nomad");
        } else {
            if      (roll < 0.60f)  chosen = rl("recruit_shieldman");
            else if (roll < 0.90f)  chosen = rl("crossbowman");
            else                    chosen = rl("nomad");
        }

        // Returns null for an unregistered id; the cast that follows is unchecked, so the
        // registered type is taken as producing an AbstractRecruitEntity.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(chosen);
        if (type == null) return null;
        return (EntityType<? extends AbstractRecruitEntity>) type;
    }

    private static ResourceLocation rl(String id) {
        return new ResourceLocation("recruits", id);
    }

    /**
     * Replaces the old entity in a fixed order: refund the inventory, drop membership from the
     * group and the faction, remove the old entity, then create, initialise, place and add the new
     * one and register it in the group. Returns false at the first missing piece, which is a
     * non-server level, no center, or no created entity.
     */
    private static boolean promote(AbstractRecruitEntity recruit, VillageFaction faction,
                                   EntityType<? extends AbstractRecruitEntity> newType,
                                   StringBuilder log, int cost, int tier) {

        if (!(recruit.m_9236_() instanceof ServerLevel level)) return false;

        // ------------------------------------
        // VENDITA INVENTARIO
        // ------------------------------------
        int refund = sellInventory(recruit);
        // The refund goes to the passed faction under the same lock used for the charge.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            faction.economyPoints += refund;
        }

        // ------------------------------------
        // RIMOZIONE DAL VILLAGGIO
        // ------------------------------------
        BlockPos nearestCenter =
                VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
        if (nearestCenter == null) return false;

        // Membership is dropped from both the center's group and the faction's own list before the
        // old entity is removed.
        VillageNPCGroupManager.removeMember(level, faction.id, nearestCenter, recruit.m_20148_());
        faction.removeRecruit(recruit.m_20148_());

        // ------------------------------------
        // RIMUOVI IL RECRUIT ORIGINALE
        // ------------------------------------
        recruit.m_146870_();

        // ------------------------------------
        // CREA IL NUOVO RECRUIT PROMOSSO
        // ------------------------------------
        AbstractRecruitEntity promoted = newType.m_20615_(level);
        if (promoted == null) return false;

        // Spawn di tipo EVENT
        promoted.m_6518_(
                level, level.m_6436_(promoted.m_20183_()),
                MobSpawnType.EVENT, null, null);

        // Chiama initSpawn() via reflection, se presente
        try {
            // getMethod finds only a public no-argument initSpawn; its absence or any exception it
            // throws is ignored.
            promoted.getClass().getMethod("initSpawn").invoke(promoted);
        } catch (Exception ignored) {}

        // SPAWN FUORI DALLA PIAZZA (7–9 blocchi dal centro)
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        // A random angle of 0–2π and radius of 7–9 place the recruit on a ring around the block
        // center. For example, angle 0 and radius 8 at center (100,64,200) give (108.5, 66,
        // 200.5).
        double radius = 7 + level.f_46441_.m_188500_() * 2; // 7–9
        promoted.m_7678_(
                nearestCenter.m_123341_() + 0.5 + Math.cos(angle) * radius,
                nearestCenter.m_123342_() + 2,
                nearestCenter.m_123343_() + 0.5 + Math.sin(angle) * radius,
                level.f_46441_.m_188501_() * 360f,
                0f
        );
        level.m_7967_(promoted);

        // RIAGGANCIO AL VILLAGGIO (stesso gruppo, nessun leader)
        VillageNPCGroupManager.NPCGroup group =
                VillageNPCGroupManager.getOrCreate(level, faction.id, nearestCenter);
        // Only the new UUID is added to members; the group's leader is left as it was.
        group.members.add(promoted.m_20148_());

        // ====== ARMA DI DEFAULT PER RANGED AI (SOLO NELL'INVENTARIO) ======
        String id = ForgeRegistries.ENTITY_TYPES.getKey(newType).m_135815_();
        // Only the three ranged ids get the extra item; pickPromotionClass yields bowman only at
        // tier 1.
        if (id.equals("bowman") || id.equals("nomad") || id.equals("crossbowman")) {

            boolean hasStoneSword = false;
            // Every slot is scanned for f_42425_, and one is added only when none is found, so an
            // inventory already holding one is left unchanged.
            for (int i = 0; i < promoted.getInventory().m_6643_(); i++) {
                var stack = promoted.getInventory().m_8020_(i);
                if (stack.m_41720_() == Items.f_42425_) {
                    hasStoneSword = true;
                    break;
                }
            }
            if (!hasStoneSword) {
                promoted.getInventory()
                        .m_19173_(new ItemStack(Items.f_42425_));
                log.append("  + Aggiunta Stone Sword nell'inventario (ranged)\n");
            }
        }
        // ====== FINE ARMA DI DEFAULT ======

        log.append("  + PROMOSSO a ")
                .append(ForgeRegistries.ENTITY_TYPES.getKey(newType))
                .append("\n");

        return true;
    }

    // -------- VENDITA INVENTARIO --------------------------------------------------------

    private static final Map<Item, Integer> SELL_VALUES = new HashMap<>();
    static {
        // Refund points per item type; any item not listed here is worth 0.
        SELL_VALUES.put(Items.f_42428_, 2);
        SELL_VALUES.put(Items.f_42425_, 2);

        SELL_VALUES.put(Items.f_42386_, 4);
        SELL_VALUES.put(Items.f_42383_, 4);

        SELL_VALUES.put(Items.f_42391_, 8);
        SELL_VALUES.put(Items.f_42388_, 8);

        SELL_VALUES.put(Items.f_42407_, 2);
        SELL_VALUES.put(Items.f_42408_, 2);

        SELL_VALUES.put(Items.f_42462_, 2);
        SELL_VALUES.put(Items.f_42463_, 2);

        SELL_VALUES.put(Items.f_42468_, 4);
        SELL_VALUES.put(Items.f_42469_, 4);

        SELL_VALUES.put(Items.f_42470_, 4);
        SELL_VALUES.put(Items.f_42471_, 4);

        SELL_VALUES.put(Items.f_42472_, 8);
        SELL_VALUES.put(Items.f_42473_, 8);
        SELL_VALUES.put(Items.f_42474_, 8);
        SELL_VALUES.put(Items.f_42475_, 8);

        SELL_VALUES.put(Items.f_42406_, 1);
        SELL_VALUES.put(Items.f_42580_, 1);
        SELL_VALUES.put(Items.f_42576_, 1);
    }

    /**
     * Adds the table value of each non-empty slot and empties that slot. The value counts once per
     * stack, not per item, so a full stack of a listed item pays its value once. For example,
     * slots worth 8 and 4 plus one unlisted item give 12, and all three slots are cleared.
     */
    private static int sellInventory(AbstractRecruitEntity recruit) {
        int total = 0;

        for (int i = 0; i < recruit.getInventory().m_6643_(); i++) {
            var stack = recruit.getInventory().m_8020_(i);
            if (!stack.m_41619_()) {
                total += SELL_VALUES.getOrDefault(stack.m_41720_(), 0);
                // Unlisted items are cleared too, so they are removed without any refund.
                recruit.getInventory().m_6836_(i, ItemStack.f_41583_);
            }
        }

        return total;
    }
    // ----------------------------------------------------------------------------------------
}
