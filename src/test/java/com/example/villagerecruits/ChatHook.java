package com.example.villagerecruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Test hook: a player's chat line runs an action on the server, for what the console cannot type (a recruit's UUID). */
final class ChatHook {
    /**
     * Keyed by the exact raw chat text; on() with a text already present replaces its action. The
     * map is static, so actions stay registered for later runs in the same JVM.
     */
    private static final Map<String, Consumer<ServerPlayer>> ACTIONS = new HashMap<>();

    static {
        // Registers the class's static handlers the first time ChatHook is used.
        MinecraftForge.EVENT_BUS.register(ChatHook.class);
    }

    private ChatHook() {}

    static void on(String text, Consumer<ServerPlayer> action) {
        ACTIONS.put(text, action);
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        // Chat lines with no action do nothing.
        ACTIONS.getOrDefault(event.getRawText(), p -> {}).accept(event.getPlayer());
    }

    /** {@code text} takes the player to the first recruit found whose flag {@code tag} is {@code value}, then to that same one. */
    static void goToFirst(String text, String tag, boolean value) {
        // One per registration: registering the same text again starts with no recruit picked.
        AtomicReference<UUID> first = new AtomicReference<>();
        on(text, p -> {
            // The recruit is chosen on first use only, so later uses follow it after its flag
            // changes; with no match, get(0) throws.
            if (first.get() == null) first.set(recruits(p, tag, value).get(0).m_20148_());
            Entity target = ((ServerLevel) p.m_9236_()).m_8791_(first.get());
            p.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        });
    }

    /** The loaded recruits whose persistent flag {@code tag} is {@code value}. */
    static List<AbstractRecruitEntity> recruits(ServerPlayer player, String tag, boolean value) {
        return ((ServerLevel) player.m_9236_()).getAllEntities().stream()
                .filter(e -> e instanceof AbstractRecruitEntity r && r.getPersistentData().m_128471_(tag) == value)
                .map(e -> (AbstractRecruitEntity) e).toList();
    }
}
