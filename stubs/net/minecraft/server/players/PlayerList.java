// Stand-in for net.minecraft.server.players.PlayerList: a plain replacement for the game class, written for this project.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Stand-in extra: every broadcastSystemMessage, in order. */
    public final List<Component> broadcasts = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Stand-in extra: a player joins (also records the profile in the server's GameProfileCache). */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        server.m_129927_().m_11311_(player.m_36316_());
    }

    /** Stand-in extra: a player leaves. */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        // Read-only view; the game returns its live list.
        return Collections.unmodifiableList(players);
    }

    /** getPlayer(UUID) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** broadcastSystemMessage: the same component to every online player (chat or action bar). */
    public void m_240416_(Component message, boolean overlay) {
        broadcasts.add(message);
        // The game also logs it to the server console.
        for (ServerPlayer player : List.copyOf(players)) {
            player.m_5661_(message, overlay);
        }
    }
}
