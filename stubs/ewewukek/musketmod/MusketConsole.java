// Stand-in of musketmod's firing, as a console line (musketmod): plain replacement for Village Recruits' console host.
package ewewukek.musketmod;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** `shoot <shooter> <target>` (names or UUIDs). Reaches BulletEntity only by name, when a shot is fired. */
public final class MusketConsole {
    private MusketConsole() {}

    public static boolean handle(MinecraftServer server, String line) {
        String[] a = line.trim().split(" +");
        if (!a[0].equals("shoot")) return false;
        if (a.length != 3) {
            System.out.println("Usage: shoot <shooter> <target>");
            return true;
        }
        ServerLevel level = server.m_129783_();
        Entity shooter = find(level, a[1]), target = find(level, a[2]);
        if (shooter == null || target == null) {
            System.out.println("No entity " + (shooter == null ? a[1] : a[2]));
            return true;
        }
        Entity hit;
        try {
            Class<?> bullet = Class.forName("ewewukek.musketmod.BulletEntity", true, Items.class.getClassLoader());
            Method fire = bullet.getMethod("fire", Entity.class, Entity.class);
            hit = (Entity) fire.invoke(null, shooter, target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot fire a bullet: " + e, e);
        }
        String who = shooter.m_7755_().getString();
        if (hit == null) System.out.println(who + "'s bullet hit nothing");
        else System.out.println(who + "'s bullet hit " + hit.m_7755_().getString() + " (" + hit.m_20148_() + ")"
                + (hit instanceof LivingEntity le ? ", health " + le.m_21223_() : ""));
        return true;
    }

    private static Entity find(ServerLevel level, String nameOrUuid) {
        try {
            return level.m_8791_(UUID.fromString(nameOrUuid));
        } catch (IllegalArgumentException notUuid) {
            for (Entity e : level.m_142646_().m_142273_())
                if (e.m_6302_().equals(nameOrUuid) || e.m_7755_().getString().equals(nameOrUuid)) return e;
            return null;
        }
    }
}
