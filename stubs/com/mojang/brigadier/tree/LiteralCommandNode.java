// Stand-in of Brigadier's LiteralCommandNode: plain replacement for Village Recruits' console host.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    public String getLiteral() { return getName(); }

    @Override
    public Object parse(String word) { return word.equals(getName()) ? word : null; }
}
