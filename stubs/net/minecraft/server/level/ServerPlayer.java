// Stand-in for net.minecraft.server.level.ServerPlayer: a plain replacement for the game class, written for this project.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private int permissionLevel;

    /** The player's server is its level's (Entity.getServer). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        // The server argument is ignored here.
        super(level, gameProfile);
    }

    /** Stand-in extra: the op level (0-4) that hasPermissions checks against. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean m_20310_(int level) {
        // The game reads the server's op list instead.
        return permissionLevel >= level;
    }

    /** Closes the menu here and, when this is the local client's player, the client's screen too. */
    @Override
    public void m_6915_() {
        m_9230_();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.m_20148_().equals(m_20148_())) {
            local.m_108763_();
        }
    }

    /** doCloseContainer: the server side of closing; the open menu hears it was removed. */
    public void m_9230_() {
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        super.m_6915_();
    }
}
