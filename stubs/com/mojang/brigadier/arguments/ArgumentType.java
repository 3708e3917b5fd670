// Stand-in of Brigadier's ArgumentType: plain replacement for Village Recruits' console host.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one space-separated word of the command line. */
    T parse(String word) throws CommandSyntaxException;
}
