// Stand-in of Recruits' AbstractRecruitEntity (Recruits): plain replacement for Village Recruits' console host.
package com.talhanation.recruits.entities;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A recruit: owner, group, follow/hold/move/rest/protect/mount orders, a 15-slot inventory, hunger, and a
 * plain melee attack on its target. Orders: hold = walk back to the hold position; follow = walk after the owner.
 */
public abstract class AbstractRecruitEntity extends PathfinderMob {
    private static final Set<Item> FOOD = Set.of(Items.f_42406_, Items.f_42580_, Items.f_42619_, Items.f_42620_, Items.f_42576_);

    private final SimpleContainer inventory = new SimpleContainer(15);
    private UUID ownerUUID;
    private boolean isOwned;
    private UUID groupUUID;
    private int followState;
    private int state;
    private boolean shouldFollow, shouldHoldPos, shouldMovePos, shouldRest, shouldProtect, shouldMount, isFollowing;
    private Vec3 holdPos;
    private float hunger = 100f;
    public boolean holdFormation;
    public boolean reachedMovePos;

    protected AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) {
        super(type, level);
        f_21345_.m_25352_(3, new MeleeGoal(this));
        initSpawn();
    }

    /** Gives the recruit its class's starting equipment (Recruits calls it when the recruit spawns). */
    public abstract void initSpawn();

    public SimpleContainer getInventory() { return inventory; }

    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID uuid) { ownerUUID = uuid; isOwned = uuid != null; }
    public boolean getIsOwned() { return isOwned; }
    public void setIsOwned(boolean owned) { isOwned = owned; }

    /** The owner when online, else null. */
    public Player getOwner() {
        MinecraftServer server = m_20194_();
        return ownerUUID == null || server == null ? null : server.m_6846_().m_11259_(ownerUUID);
    }

    public Optional<UUID> getGroupUUID() { return Optional.ofNullable(groupUUID); }
    public void setGroupUUID(UUID uuid) { groupUUID = uuid; }

    /** Aggro state: 0 neutral, 1 aggressive, 2 raid, 3 passive. */
    public int getState() { return state; }

    /** 0 free, 1 follow the owner, 2 hold the current position. */
    public void setFollowState(int followState) {
        this.followState = followState;
        shouldFollow = followState == 1;
        shouldHoldPos = followState == 2;
        if (shouldHoldPos && holdPos == null) holdPos = m_20182_();
    }

    public void setShouldFollow(boolean b) { shouldFollow = b; }
    public boolean getShouldHoldPos() { return shouldHoldPos; }
    public void setShouldHoldPos(boolean b) { shouldHoldPos = b; }
    public boolean getShouldMovePos() { return shouldMovePos; }
    public void setShouldMovePos(boolean b) { shouldMovePos = b; }
    public boolean getShouldRest() { return shouldRest; }
    public void setShouldRest(boolean b) { shouldRest = b; }
    public void setShouldProtect(boolean b) { shouldProtect = b; }
    public boolean getShouldMount() { return shouldMount; }
    public boolean isFollowing() { return isFollowing; }
    public void setIsFollowing(boolean b) { isFollowing = b; }

    public void setHoldPos(Vec3 pos) { holdPos = pos; }
    public void clearHoldPos() { holdPos = null; }

    /** Hunger drops by 1 every 60 s (1200 ticks); below 70 the recruit needs food. */
    public boolean needsToGetFood() { return hunger < 70f; }

    @Override
    protected void tickAi() {
        super.tickAi();
        if (f_19797_ % 1200 == 0) hunger = Math.max(0f, hunger - 1f);
        if (needsToGetFood()) eat();
        if (shouldRest) {
            m_21573_().m_26573_();
        } else if (shouldHoldPos && holdPos != null) {
            if (m_20238_(holdPos) > 4 && m_21573_().isDone()) m_21573_().m_26519_(holdPos.f_82479_, holdPos.f_82480_, holdPos.f_82481_, 1.0);
        } else if (shouldFollow) {
            Player owner = getOwner();
            isFollowing = owner != null;
            if (owner != null && m_20280_(owner) > 9) m_21573_().m_5624_(owner, 1.0);
        }
    }

    private void eat() {
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && FOOD.contains(stack.m_41720_())) {
                stack.setCount(stack.getCount() - 1);
                hunger = 100f;
                return;
            }
        }
    }

    /** Damage of one hit: 1 with an empty hand, 5 with anything in the main hand. */
    protected float attackDamage() {
        return m_21205_().m_41619_() ? 1f : 5f;
    }

    /** Walks to the current target (when nothing else moves the recruit) and hits it once a second within reach. */
    static class MeleeGoal extends Goal {
        private final AbstractRecruitEntity recruit;
        private int cooldown;

        MeleeGoal(AbstractRecruitEntity recruit) {
            this.recruit = recruit;
            m_7021_(EnumSet.noneOf(Goal.Flag.class));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity t = recruit.m_5448_();
            return t != null && t.m_6084_() && !recruit.shouldRest && recruit.m_20280_(t) < 32 * 32;
        }

        @Override
        public void m_8037_() {
            LivingEntity t = recruit.m_5448_();
            if (t == null) return;
            if (cooldown > 0) cooldown--;
            if (recruit.m_20280_(t) > 4) {
                if (recruit.m_21573_().isDone()) recruit.m_21573_().m_5624_(t, 1.15);
            } else if (cooldown == 0) {
                t.m_6469_(recruit.m_9236_().m_269111_().mobAttack(recruit), recruit.attackDamage());
                cooldown = 20;
            }
        }
    }
}
