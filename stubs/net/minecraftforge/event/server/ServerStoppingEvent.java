// Stand-in for net.minecraftforge.event.server.ServerStoppingEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
