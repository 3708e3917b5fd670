/*
 * Registers an operator command that finds the recruit entity nearest the command's position and
 * prints a combat report to the command source. The report covers its name, UUID, current target
 * and distance, behaviour flags, village group and leader, and the class name and priority of
 * every entry in its goal and target-goal lists. register only builds the literal node and binds
 * execute. execute does every lookup fresh on each run and keeps no state between calls. It
 * returns 1 when a recruit was reported and 0 when none was in range.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;

public class DebugCombatCommand {

    /**
     * Call this from the Forge command registration event. The node has no argument children, so
     * the bare literal is the whole command, and only sources passing the requires check with
     * level 2 can run it.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        LiteralArgumentBuilder<CommandSourceStack> cmd =
                Commands.m_82127_("debugcombat")
                        .requires(src -> src.m_6761_(2))   // Richiede OP
                        .executes(ctx -> execute(ctx.getSource()));

        dispatcher.register(cmd);
    }

    private static int execute(CommandSourceStack source) {

        ServerLevel level = source.m_81372_();
        Vec3 pos = source.m_81371_();
        // The radius is a half-width, so the search box is a 64-block cube around the position,
        // not a sphere. A recruit near a corner, about 55 blocks away (32 times the square root of
        // 3), still qualifies, and the distance ordering below then picks the closest one.
        double radius = 32;

        // Trova il recruit più vicino al comando
        AABB box = new AABB(
                pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
        );

        // The always-true predicate keeps every match, so the only selection is the
        // nearest-distance step that follows.
        List<AbstractRecruitEntity> recruits = level.m_6443_(AbstractRecruitEntity.class, box, e -> true);

        if (recruits.isEmpty()) {
            // The radius is a double, so the message reads "32.0". Returning 0 reports that the
            // command produced no result.
            source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.RED + "[VR] Nessun recruit trovato nel raggio di " + radius), false);
            return 0;
        }

        // Prende il recruit più vicino a te
        AbstractRecruitEntity recruit = recruits.stream()
                .min(Comparator.comparingDouble(r -> r.m_20238_(pos)))
                .orElse(recruits.get(0));

        // These are computed once and reused by the message suppliers and by the village group
        // lookup below.
        final UUID id = recruit.m_20148_();
        final String name = recruit.m_7755_().getString();

        // HEADER
        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.GOLD + "=== DEBUG COMBAT RECRUIT ==="), false);
        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "Nome: " + ChatFormatting.WHITE + name), false);
        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "UUID: " + ChatFormatting.WHITE + id), false);

        // TARGET ATTUALE
        Entity target = recruit.m_5448_();
        // With a target, the distance is printed to two decimal places, so 3.14159 shows as 3.14.
        // Without one, NESSUNO is printed in red and no distance is computed.
        if (target != null) {
            double dist = recruit.m_20270_(target);
            source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "Target: " + ChatFormatting.WHITE + target.m_7755_().getString()
                    + ChatFormatting.GRAY + " (distanza: " + String.format("%.2f", dist) + ")"), false);
        } else {
            source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "Target: " + ChatFormatting.RED + "NESSUNO"), false);
        }

        // STATO
        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "State: " + ChatFormatting.WHITE + recruit.getState()), false);

        // Each value is joined to the text by string concatenation, so booleans print as true or
        // false and any other type prints through its toString.
        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "needsToGetFood: " +
                ChatFormatting.WHITE + recruit.needsToGetFood()), false);

        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "getShouldMount: " +
                ChatFormatting.WHITE + recruit.getShouldMount()), false);

        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "getShouldMovePos: " +
                ChatFormatting.WHITE + recruit.getShouldMovePos()), false);

        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "getShouldHoldPos: " +
                ChatFormatting.WHITE + recruit.getShouldHoldPos()), false);

        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "isFollowing: " +
                ChatFormatting.WHITE + recruit.isFollowing()), false);

        // holdFormation is read as a field of the recruit rather than through a getter like the
        // lines above.
        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "holdFormation: " +
                ChatFormatting.WHITE + recruit.holdFormation), false);

        // GRUPPO VILLAGGIO
        VillageNPCGroupManager.NPCGroup group = VillageNPCGroupManager.getGroupForRecruit(level, id);

        // The group is looked up by the recruit's UUID in this level. Null means it belongs to no
        // village group. A null leader field would print as "null".
        if (group != null) {
            source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "Gruppo Villaggio: " + ChatFormatting.WHITE + group.groupID), false);
            source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "Leader: " + ChatFormatting.WHITE + group.leader), false);
        } else {
            source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.AQUA + "Gruppo Villaggio: " + ChatFormatting.RED + "NESSUNO"), false);
        }

        // GOAL LISTS
        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.YELLOW + "--- GOAL LIST ---"), false);
        // Each wrapped entry prints the simple class name of the goal it wraps, plus its priority.
        // An anonymous goal class gives an empty simple name. Lines appear in the iteration order
        // of the collection returned.
        recruit.f_21345_.m_148105_().forEach(w ->
                source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.GREEN + "Goal: " + ChatFormatting.WHITE +
                        w.m_26015_().getClass().getSimpleName() + ChatFormatting.GRAY + " (priorità " + w.m_26012_() + ")"), false)
        );

        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.YELLOW + "--- TARGET GOAL LIST ---"), false);
        // This is the same listing for the target-goal list, in blue, so the two lists can be told
        // apart in chat.
        recruit.f_21346_.m_148105_().forEach(w ->
                source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.BLUE + "TargetGoal: " + ChatFormatting.WHITE +
                        w.m_26015_().getClass().getSimpleName() + ChatFormatting.GRAY + " (priorità " + w.m_26012_() + ")"), false)
        );

        source.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(ChatFormatting.GREEN + "Debug completato."), false);

        // 1 is returned only after the full report has been sent.
        return 1;
    }
}
