// Stand-in of Forge's RegisterEvent (registries): plain replacement for Village Recruits' console host.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    /** The registry being filled by this event. */
    public IForgeRegistry<?> getRegistry() { return registry; }
}
