// Stand-in of Forge's SubscribeEvent annotation (eventbus): plain replacement for Village Recruits' console host.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
}
