// Stand-in for net.minecraft.commands.arguments.EntityArgument: a plain replacement for the game class, written for this project.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A single player, given by name (no selectors in this stand-in); parses to the typed name. */
public class EntityArgument implements com.mojang.brigadier.arguments.ArgumentType<String> {
    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name");
        }
        return name;
    }

    /** getPlayer: the online player with the typed name (case-insensitive). */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        String typed = ctx.getArgument(name, String.class);
        for (ServerPlayer player : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
            if (player.m_36316_().getName().equalsIgnoreCase(typed)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
