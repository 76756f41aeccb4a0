// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** An error not tied to a position in the input (e.g. thrown by a command). */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without the position, e.g. "Invalid integer 'x'". */
    public Message getRawMessage() {
        return () -> rawMessage;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** e.g. "Invalid integer 'x' at position 13: faction give <--[HERE]". */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        // Shows all the input before the cursor; brigadier shows at most ten characters, led by
        // "...".
        return rawMessage + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length()))
                + "<--[HERE]";
    }
}
