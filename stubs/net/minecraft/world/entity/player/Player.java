// Stand-in of Minecraft's Player: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Forge: the persistent data key that is kept when the player respawns. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final String name;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = offlineUUID(name);
    }

    // plumbing: offline-mode UUID, the same name always gets the same UUID
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String m_6302_() { return name; }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    public Inventory m_150109_() { return inventory; }

    @Override
    public void m_213846_(Component message) { System.out.println(name + ": " + net.minecraft.ChatFormatting.plain(message.getString())); }

    // A dead player respawns where it stands with full health and no effects.
    @Override
    protected void onDeath(DamageSource source) {
        clearEffects();
        setHealth(m_21233_());
        m_213846_(Component.m_237113_("You died (" + source + ") and respawned."));
    }

    /**
     * actionBar is ignored; Minecraft shows such messages above the hotbar, not in chat.
     */
    public void m_5661_(Component message, boolean actionBar) { m_213846_(message); }
}
