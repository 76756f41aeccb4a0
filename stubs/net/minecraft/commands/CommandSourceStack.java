// Stand-in for net.minecraft.commands.CommandSourceStack: a plain replacement for the game class, written for this project.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: here always a player. */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerPlayer player;
    private final MinecraftServer server;

    /** Stand-in extra: the source for commands typed by this player. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        this.server = player.m_20194_();
    }

    /** hasPermission: the player's permission level. */
    @Override
    public boolean m_6761_(int level) {
        return player.m_20310_(level);
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        player.m_213846_(message);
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
