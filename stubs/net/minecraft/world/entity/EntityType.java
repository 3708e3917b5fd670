// Stand-in of Minecraft's EntityType: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Villager> f_20492_ = register("villager", Villager::new, MobCategory.MISC);
    // plumbing constants (the console's summon and the players)
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER);
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
            register("player", (type, level) -> null, MobCategory.MISC);

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(ResourceLocation id, EntityFactory<T> factory, MobCategory category) {
        this.id = id;
        this.factory = factory;
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        EntityType<T> type = new EntityType<>(id, factory, category);
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }

    public T m_20615_(Level level) { return factory.create(this, level); }
    public MobCategory m_20674_() { return category; }

    // plumbing
    public ResourceLocation getId() { return id; }

    // plumbing: default entity name, e.g. recruits:recruit_shieldman -> "Recruit Shieldman"
    public String displayName() {
        // Minecraft names entities through translation keys; here the name is built from the id
        // path, skipping empty pieces from doubled underscores.
        StringBuilder sb = new StringBuilder();
        for (String w : id.m_135815_().split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() { return id.toString(); }
}
