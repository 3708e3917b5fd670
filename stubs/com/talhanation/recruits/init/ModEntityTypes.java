// Stand-in of Recruits' entity type registrations (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.init;

import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.CrossBowmanEntity;
import com.talhanation.recruits.entities.NomadEntity;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.entities.RecruitShieldmanEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEntityTypes {
    public static final EntityType<RecruitEntity> RECRUIT = register("recruit", RecruitEntity::new);
    public static final EntityType<RecruitShieldmanEntity> RECRUIT_SHIELDMAN = register("recruit_shieldman", RecruitShieldmanEntity::new);
    public static final EntityType<BowmanEntity> BOWMAN = register("bowman", BowmanEntity::new);
    public static final EntityType<CrossBowmanEntity> CROSSBOWMAN = register("crossbowman", CrossBowmanEntity::new);
    public static final EntityType<NomadEntity> NOMAD = register("nomad", NomadEntity::new);

    /**
     * Registers at class load and returns the type itself, unlike Recruits, which registers
     * through a DeferredRegister and keeps RegistryObject fields.
     */
    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory) {
        ResourceLocation id = new ResourceLocation("recruits", name);
        EntityType<T> type = new EntityType<>(id, factory, MobCategory.CREATURE);
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }
}
