// Stand-in for com.mojang.brigadier.StringReader: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** A "quoted string" (or 'quoted'), with \\ and \" escapes, or else an unquoted word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) {
            return readUnquotedString();
        }
        int start = cursor;
        char quote = read();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == '\\') {
                if (!canRead() || (peek() != '\\' && peek() != quote)) {
                    cursor--;
                    throw error("Invalid escape sequence in quoted string");
                }
                result.append(read());
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        // Moves back to the opening quote, so the error points there; brigadier leaves the cursor
        // at the end of the input.
        cursor = start;
        throw error("Unclosed quoted string");
    }

    public int readInt() throws CommandSyntaxException {
        String text = readNumber("integer");
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw invalidNumber("integer", text);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String text = readNumber("double");
        try {
            if (text.matches(".*[^0-9.+-].*")) {
                throw new NumberFormatException(text); // Double.parseDouble would accept "NaN", "1e3", "2d" ...
            }
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw invalidNumber("double", text);
        }
    }

    private String readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        // Takes everything up to the next space, where brigadier stops at the first character
        // other than a digit, '.' or '-'; so "+5" parses here and "5x" fails as one token.
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        if (start == cursor) {
            throw error("Expected " + kind);
        }
        return string.substring(start, cursor);
    }

    private CommandSyntaxException invalidNumber(String kind, String text) {
        cursor -= text.length();
        return error("Invalid " + kind + " '" + text + "'");
    }

    /** An error pointing at the current cursor. */
    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }
}
