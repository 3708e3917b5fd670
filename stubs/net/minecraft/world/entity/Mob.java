// Stand-in of Minecraft's Mob: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity implements Targeting {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    // plumbing: subclasses add their goals here (called by the constructor)
    protected void registerGoals() {}

    /**
     * Only the two selectors and navigation tick; Minecraft's Mob also updates sensing and its
     * move, look and jump controls.
     */
    @Override
    protected void tickAi() {
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
    }

    @Override
    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        target = event.getNewTarget();
    }

    public PathNavigation m_21573_() { return navigation; }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag tag) {
        return spawnData;
    }
}
