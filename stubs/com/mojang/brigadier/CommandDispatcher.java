// Stand-in for com.mojang.brigadier.CommandDispatcher: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true) {
        @Override
        public void parse(StringReader reader, Map<String, Object> arguments) {
        }
    };

    /** Adds a top-level command; registering a name again merges the new branches into the old ones. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Runs a command line (without a leading '/'): words are matched down the tree, a literal that
     * matches the next word winning over arguments, and the last node's command is run.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> last = walk(root, reader, source, arguments);
        if (last == root || last.getCommand() == null) {
            throw reader.error("Unknown or incomplete command");
        }
        return last.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Parses the rest of the input below node; returns the node the input ends on. */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            return node;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw reader.error("Expected whitespace to end one argument, but found trailing data");
            }
            reader.skip();
            if (!reader.canRead()) {
                throw reader.error("Unknown or incomplete command");
            }
        }
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        for (CommandNode<S> child : candidates(node, reader, source)) {
            reader.setCursor(start);
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, parsed);
                CommandNode<S> last = walk(child, reader, source, parsed);
                arguments.putAll(parsed);
                return last;
            } catch (CommandSyntaxException e) {
                if (e.getInput() == null) { // e.g. thrown by an ArgumentType without a position
                    e = new CommandSyntaxException(e.getRawMessage().getString(), reader.getString(), start);
                }
                if (best == null || e.getCursor() > best.getCursor()) {
                    best = e;
                }
            }
        }
        reader.setCursor(start);
        if (best != null) {
            throw best;
        }
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command");
    }

    /** The usable children to try: a literal naming the next word alone, else the argument children. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader, S source) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
