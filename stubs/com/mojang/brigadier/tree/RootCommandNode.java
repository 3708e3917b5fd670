// Stand-in of Brigadier's RootCommandNode: plain replacement for Village Recruits' console host.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, s -> true);
    }

    @Override
    public Object parse(String word) { return null; }
}
