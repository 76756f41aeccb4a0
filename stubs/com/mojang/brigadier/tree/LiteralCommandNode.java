// Stand-in for com.mojang.brigadier.tree.LiteralCommandNode: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    /** True if the word at the reader's cursor (up to the next space) is this literal. */
    public boolean matches(StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        return (space < 0 ? rest : rest.substring(0, space)).equals(getName());
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!matches(reader)) {
            throw reader.error("Expected literal " + getName());
        }
        reader.setCursor(reader.getCursor() + getName().length());
    }
}
