// Stand-in of Mixin's @At annotation (Mixin): plain replacement for Village Recruits' console host.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();
}
