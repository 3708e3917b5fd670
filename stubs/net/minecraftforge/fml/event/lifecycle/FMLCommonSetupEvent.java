// Stand-in of Forge's FMLCommonSetupEvent (fml): plain replacement for Village Recruits' console host.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public FMLCommonSetupEvent() {
    }

    /** Runs the work at once (the stand-in loads mods on one thread). */
    public void enqueueWork(Runnable work) { work.run(); }
}
