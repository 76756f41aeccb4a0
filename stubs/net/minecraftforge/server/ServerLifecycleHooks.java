// Stand-in for net.minecraftforge.server.ServerLifecycleHooks: a plain replacement for the game class, written for this project.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Stand-in extra: the MinecraftServer constructor registers itself here. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
