// Stand-in of Minecraft's DamageSource: plain replacement for Village Recruits' console host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    // plumbing constructor: kind (e.g. "explosion", "mob"), the entity that hit, the entity responsible (nullable)
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    // plumbing
    public String getMsgId() { return msgId; }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }

    @Override
    public String toString() { return msgId; }
}
