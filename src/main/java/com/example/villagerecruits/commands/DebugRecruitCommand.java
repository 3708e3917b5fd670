/*
 * Registers a command that reports on the recruit nearest the executing player: name, UUID,
 * faction tag, village group, persistent data tags, attack group, and both goal lists. The search
 * box is built from the player's bounding box and 10. Every line goes through safe, which swallows
 * exceptions thrown while sending, so one failing message does not abort the rest of the report.
 * Nothing is stored between runs.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraftforge.event.RegisterCommandsEvent;

public class DebugRecruitCommand {

    /**
     * Only exceptions raised by the send call are caught. The message is captured into the
     * supplier unchanged.
     */
    private static void safe(CommandSourceStack src, String msg) {
        try {
            src.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(msg), false);
        } catch (Exception ignored) {}
    }

    /**
     * The requires check is given level 0, whereas the other debug and force commands give it 2.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("debugrecruit")
                        .requires(src -> src.m_6761_(0))
                        .executes(ctx -> debugRecruit(ctx.getSource()))
        );
    }

    /**
     * Reads six keys from the recruit's persistent data and prints each value as returned. Only
     * the faction string gets special handling: null or empty shows as NESSUNA.
     */
    private static void printNBT(CommandSourceStack src, AbstractRecruitEntity recruit) {
        safe(src, "§e--- NBT TAGS ---");

        String faction = recruit.getPersistentData().m_128461_("VillageFactionID");
        boolean attacker = recruit.getPersistentData().m_128471_("VR_Attacker");
        boolean sanity = recruit.getPersistentData().m_128471_("VR_SanityFixed");
        boolean inAttack = recruit.getPersistentData().m_128471_("VR_InAttack");
        long moveStart = recruit.getPersistentData().m_128454_("VR_AttackMoveStart");
        int retries = recruit.getPersistentData().m_128451_("VR_AttackRetries");

        safe(src, "§bVillageFactionID: §f" + (faction == null || faction.isEmpty() ? "§cNESSUNA" : faction));
        safe(src, "§bVR_Attacker: §f" + attacker);
        safe(src, "§bVR_SanityFixed: §f" + sanity);
        safe(src, "§bVR_InAttack: §f" + inAttack);
        safe(src, "§bVR_AttackMoveStart: §f" + moveStart);
        safe(src, "§bVR_AttackRetries: §f" + retries);
    }

    /**
     * Scans every group in the level and returns the first one whose member set contains the UUID.
     * If a UUID sits in several groups, the result depends on the map's iteration order. It
     * returns null when no group matches.
     */
    private static VillageNPCGroupManager.NPCGroup findVillageGroup(ServerLevel level, java.util.UUID uuid) {
        for (VillageNPCGroupManager.NPCGroup g : VillageNPCGroupManager.getAllGroups(level).values()) {
            if (g.members.contains(uuid)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Prints the simple class name of each wrapped goal with its priority. Target goals follow
     * after their own header.
     */
    private static void printGoals(CommandSourceStack src, AbstractRecruitEntity recruit) {

        safe(src, "§e--- GOAL LIST ---");
        for (WrappedGoal w : recruit.f_21345_.m_148105_()) {
            String name = w.m_26015_().getClass().getSimpleName();
            safe(src, "§bGoal: §f" + name + "  §7(priorità " + w.m_26012_() + ")");
        }

        safe(src, "§e--- TARGET GOAL LIST ---");
        for (WrappedGoal w : recruit.f_21346_.m_148105_()) {
            String name = w.m_26015_().getClass().getSimpleName();
            safe(src, "§bTargetGoal: §f" + name + "  §7(priorità " + w.m_26012_() + ")");
        }
    }

    private static int debugRecruit(CommandSourceStack source) {

        var player = source.m_230896_();
        // If the source yields no player, for example the console, the command returns 0 without
        // sending any message.
        if (player == null) return 0;
        var level = (ServerLevel) player.m_9236_();

        // trova recruit vicino
        var box = player.m_20191_().m_82400_(10);
        var list = level.m_6443_(AbstractRecruitEntity.class, box, e -> true);

        if (list.isEmpty()) {
            safe(source, "§cNessun recruit vicino!");
            return 0;
        }

        // This is a manual minimum search: a recruit is kept only when its distance is strictly
        // below the best so far, so on a tie the first one in list order wins.
        AbstractRecruitEntity recruit = null;
        double best = Double.MAX_VALUE;

        for (AbstractRecruitEntity r : list) {
            double d = r.m_20280_(player);
            if (d < best) {
                best = d;
                recruit = r;
            }
        }
        // The list is non-empty here, so this branch is reached only if no distance compares below
        // Double.MAX_VALUE, such as when every distance is NaN.
        if (recruit == null) {
            safe(source, "§cErrore interno: recruit non trovato.");
            return 0;
        }

        // ====== OUTPUT =======
        safe(source, "§e=== DEBUG RECRUIT ===");

        safe(source, "§bNome: §f" + recruit.m_7755_().getString());
        safe(source, "§bUUID: §f" + recruit.m_20148_());

        // fazione
        String faction = recruit.getPersistentData().m_128461_("VillageFactionID");
        if (faction != null && !faction.isEmpty()) {
            safe(source, "§bFazione: §f" + faction);
        } else {
            safe(source, "§bFazione: §cNESSUNA");
        }

        // gruppo villaggio
        var villageGroup = findVillageGroup(level, recruit.m_20148_());
        if (villageGroup != null) {
            safe(source, "§bGruppo Villaggio: §f" + villageGroup.groupID);
        } else {
            safe(source, "§bGruppo Villaggio: §cNESSUNO");
        }

        // tag NBT
        printNBT(source, recruit);

        // gruppo attacco
        var attackGroup = com.example.villagerecruits.npcgroups.AttackGroupManager.getAttackGroupForRecruit(recruit.m_20148_());
        if (attackGroup != null) {
            safe(source, "§bGruppo Attacco: §f" + attackGroup.groupID);
            safe(source, "§bAttackerFactionID: §f" + attackGroup.attackerFactionID);
            safe(source, "§bDefenderFactionID: §f" + attackGroup.defenderFactionID);
        } else {
            safe(source, "§bGruppo Attacco: §cNESSUNO");
        }

        // goal list
        printGoals(source, recruit);

        // The closing line is sent only after every section above has run.
        safe(source, "§aDebug completato.");
        return 1;
    }
}
