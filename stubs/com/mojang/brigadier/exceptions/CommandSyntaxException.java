// Stand-in of Brigadier's CommandSyntaxException: plain replacement for Village Recruits' console host.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
