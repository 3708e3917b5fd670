/*
 * Gives each player a written guide book on their first server-side login. A flag marks the gift
 * in the persisted part of the player's persistent data, so the book is not handed out again. The
 * flag is written before the book is built and given, so the player is marked even if anything in
 * the later steps does not complete. Pages are literal text components stored in serialized form.
 */
package com.example.villagerecruits.faction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class VillageJoinGuide {

    /**
     * The key lives inside the persisted compound, not at the top of the persistent data. Renaming
     * it would give every existing player another book.
     */
    private static final String TAG_RECEIVED_BOOK = "village_recruits_received_book";

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // sotto PlayerPersisted: Forge lo riporta sul giocatore dopo la morte
        CompoundTag data = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);

        if (data.m_128471_(TAG_RECEIVED_BOOK)) {
            return;
        }

        data.m_128379_(TAG_RECEIVED_BOOK, true);
        // Putting the compound back under the same key makes the flag stick even when the read
        // above did not return a compound already held in the persistent data.
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, data);

        // Title, author and pages are set by hand in the tag compound below, so everything the
        // book shows comes from this code.
        ItemStack book = new ItemStack(Items.f_42615_);

        CompoundTag tag = new CompoundTag();
        tag.m_128359_("title", "Village Enlistment Manual");
        tag.m_128359_("author", "Village Council");

        ListTag pages = new ListTag();

        // Each page is a string tag holding the serialized form of a literal text component, built
        // once per page in the same way.
        pages.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(
                        Component.m_237113_(
                                "Welcome, traveler!\n\n" +
                                        "Villages in this land have their own factions.\n\n" +
                                        "To enlist in a village army, approach the village center and say:\n\n" +
                                        "\"I would like to join your army\""
                        )
                )
        ));

        // The 40-block and village_ rules stated here match checks in the chat join handler, which
        // also compares the player against a 15-block limit around the centre. This text must be
        // kept in step if those values change.
        pages.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(
                        Component.m_237113_(
                                "You must be close to the village center.\n\n" +
                                        "The system will automatically detect the nearest village within 40 blocks.\n\n" +
                                        "Only factions whose ID begins with \"village_\" can be joined this way."
                        )
                )
        ));

        pages.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(
                        Component.m_237113_(
                                "If the faction is full or you already belong to one, you will be notified.\n\n" +
                                        "Serve your village with honor!"
                        )
                )
        ));

        tag.m_128365_("pages", pages);
        book.m_41751_(tag);

        player.m_150109_().m_36054_(book);
        player.m_213846_(Component.m_237113_("You received the Village Enlistment Manual."));
    }
}
