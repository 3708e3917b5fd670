// Stand-in of Brigadier's ArgumentBuilder: plain replacement for Village Recruits' console host.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    /**
     * Only appends the builder to a list; Brigadier's version also refuses children on a
     * redirected node, which this stub cannot create.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    /** Builds this node (see subclasses) and attaches the built children. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (ArgumentBuilder<S, ?> a : arguments) node.addChild(a.build());
        return node;
    }

    public abstract CommandNode<S> build();
}
