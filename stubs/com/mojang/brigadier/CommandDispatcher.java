// Stand-in of Brigadier's CommandDispatcher: plain replacement for Village Recruits' console host.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Registers a top-level literal; one that already exists gets the new children merged in. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the line word by word (a leading '/' is dropped) and runs the command of the last node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        // A leading slash is stripped here; Brigadier's own dispatcher does not strip it, so there
        // a slash becomes part of the first literal.
        if (line.startsWith("/")) line = line.substring(1).trim();
        // Each node consumes exactly one whitespace-separated word, whereas Brigadier argument
        // types read from a shared string reader and can span several words or quoted text.
        String[] words = line.isEmpty() ? new String[0] : line.split("\\s+");
        Map<String, Object> args = new LinkedHashMap<>();
        Failure failure = new Failure();
        CommandNode<S> end = walk(root, words, 0, source, args, failure);
        if (end == null) {
            String here = String.join(" ", Arrays.copyOf(words, Math.min(words.length, failure.index + 1))) + "<--[HERE]";
            if (failure.parseError != null) throw new CommandSyntaxException(failure.parseError + ": " + here);
            throw new CommandSyntaxException((failure.index >= words.length ? "Incomplete command: " : "Unknown or incomplete command: ") + here);
        }
        return end.getCommand().run(new CommandContext<>(source, args, input));
    }

    private static final class Failure {
        int index = -1;
        String parseError;

        void at(int i, String error) {
            if (i > index || (i == index && parseError == null && error != null)) {
                index = i;
                parseError = error;
            }
        }
    }

    private CommandNode<S> walk(CommandNode<S> node, String[] words, int i, S source, Map<String, Object> args, Failure failure) {
        if (i == words.length) {
            if (node.getCommand() != null && node != root) return node;
            failure.at(i, null);
            return null;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            Object value;
            try {
                value = child.parse(words[i]);
            } catch (CommandSyntaxException e) {
                failure.at(i, e.getMessage());
                continue;
            }
            if (value == null) continue;
            boolean argument = child instanceof ArgumentCommandNode;
            if (argument) args.put(child.getName(), value);
            CommandNode<S> end = walk(child, words, i + 1, source, args, failure);
            if (end != null) return end;
            if (argument) args.remove(child.getName());
        }
        failure.at(i, null);
        return null;
    }
}
