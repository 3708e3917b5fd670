// Stand-in of Brigadier's CommandNode: plain replacement for Village Recruits' console host.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final String name;
    private Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }

    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Literal children first (in registration order), then argument children. */
    public Collection<CommandNode<S>> getChildren() {
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c instanceof LiteralCommandNode) list.add(c);
        for (CommandNode<S> c : children.values()) if (!(c instanceof LiteralCommandNode)) list.add(c);
        return list;
    }

    /** Adds a child; a child with the same name is merged: its command replaces the old one, its children are added. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandChild : node.children.values()) existing.addChild(grandChild);
    }

    /** The parsed value of one word (the word itself for a matching literal), or null when the word does not match. */
    public abstract Object parse(String word) throws CommandSyntaxException;
}
