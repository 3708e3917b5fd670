// Stand-in of Minecraft's block state Property: plain replacement for Village Recruits' console host.
package net.minecraft.world.level.block.state.properties;

/** The stand-in's block states hold no values of their own: each has the one value its property gives. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final T value;

    public Property(String name, T value) {
        this.name = name;
        this.value = value;
    }

    /** Plumbing: the value of this property in every stand-in state. */
    public T value() { return value; }

    @Override
    public String toString() { return name; }
}
