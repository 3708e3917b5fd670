// Stand-in of Brigadier's CommandContext: plain replacement for Village Recruits' console host.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * Holds only source, input and parsed values, unlike Brigadier's context, which also keeps nodes
 * and ranges.
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final String input;

    public CommandContext(S source, Map<String, Object> arguments, String input) {
        this.source = source;
        this.arguments = arguments;
        this.input = input;
    }

    public S getSource() { return source; }

    public String getInput() { return input; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value))
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        return clazz.cast(value);
    }
}
