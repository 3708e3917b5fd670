// Stand-in of Forge's Cancelable annotation (eventbus): plain replacement for Village Recruits' console host.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Cancelable {
}
