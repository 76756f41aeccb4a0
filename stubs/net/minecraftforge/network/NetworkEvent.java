// Stand-in for net.minecraftforge.network.NetworkEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        /** Stand-in: sender is the sending ServerPlayer on the server side, null on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The loopback delivers on the main thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Ignored here; Forge records it for the packet.
         */
        public void setPacketHandled(boolean handled) {
        }
    }
}
