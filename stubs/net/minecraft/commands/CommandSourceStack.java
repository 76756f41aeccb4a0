// Stand-in for net.minecraft.commands.CommandSourceStack: a plain replacement for the game class, written for this project.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: a player, or the server console (player == null, permission level 4). */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerPlayer player;
    private final MinecraftServer server;
    /** Stand-in extra: messages sent to a console source (a player source's go to the player's received list). */
    public final List<Component> received = new ArrayList<>();

    /** Stand-in extra: the source for commands typed by this player. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        this.server = player.m_20194_();
    }

    /** Stand-in extra: the server console. */
    public CommandSourceStack(MinecraftServer server) {
        this.player = null;
        this.server = server;
    }

    /** hasPermission: the player's permission level, 4 for the console. */
    @Override
    public boolean m_6761_(int level) {
        return player != null ? player.m_20310_(level) : level <= 4;
    }

    /** getEntity */
    public Entity m_81373_() {
        return player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            received.add(message);
        }
    }

    /** sendSuccess: feedback to this source only (no operator broadcast in this stand-in). */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        m_243053_(message.get());
    }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        m_243053_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
