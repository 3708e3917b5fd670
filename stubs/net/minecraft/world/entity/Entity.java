// Stand-in of Minecraft's Entity: plain replacement for Village Recruits' console host.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.commands.CommandSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public class Entity implements Nameable, CommandSource {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    protected float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean removed;
    private Component customName;
    private CompoundTag persistentData;
    public int f_19797_;
    public boolean f_19864_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // plumbing: one server tick of this entity
    public void tick() { f_19797_++; }

    // plumbing: the console's kill
    public void kill() { m_146870_(); }

    // plumbing
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public void setLevel(Level level) { this.level = level; }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    public UUID m_20148_() { return uuid; }
    public String m_6302_() { return uuid.toString(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /**
     * The box is rebuilt on each call from width and height, which are 0.6 by 1.8 for every type
     * unless a subclass overrides them; in Minecraft the box is a stored field sized from the
     * entity type's dimensions.
     */
    public final AABB m_20191_() {
        double hw = width() / 2;
        return new AABB(x - hw, y, z - hw, x + hw, y + height(), z + hw);
    }

    // plumbing: size of the bounding box
    protected double width() { return 0.6; }
    protected double height() { return 1.8; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x; this.y = y; this.z = z; this.yRot = yRot; this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }

    public void m_146870_() {
        if (removed) return;
        removed = true;
        if (level instanceof ServerLevel sl) sl.removeEntity(this);
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public Team m_5647_() { return level == null ? null : level.m_6188_().m_83500_(m_6302_()); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {}

    public void m_213846_(Component message) {}

    @Override
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.displayName()); }
    @Override
    public Component m_7770_() { return customName; }
    public void m_6593_(Component name) { customName = name; }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + uuid + "]"; }
}
