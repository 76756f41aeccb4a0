/*
 * Carries every faction message over one channel that register creates; until it runs, the send
 * helpers return without sending. A sender runs a writer into a fresh buffer and wraps the bytes
 * with a numeric id. handle unwraps them on the game thread and passes them to
 * ServerNetworkHandler when the packet has a sender, or to ClientNetworkHandler when it has none.
 * The write methods here fix the field order, so each reader must consume fields in exactly that
 * order.
 */
package me.cysano.factionmap.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.client.ClientNetworkHandler;
import me.cysano.factionmap.command.FactionCommands;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.ClaimKey;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.FactionRank;
import me.cysano.factionmap.data.War;
import me.cysano.factionmap.manager.FactionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel. Every packet is a numeric id plus payload bytes: ids 0 to 4 go to the
 * client (read by ClientNetworkHandler), ids 20 to 24 to the server (read by ServerNetworkHandler).
 */
public class FactionNetworking {

    /**
     * On connect, both sides compare the peer's reported version with this string for equality,
     * and the channel refuses a peer with a different value.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Null until register runs; every send path here checks it before use.
     */
    private static SimpleChannel channel;

    /** The single message type, used in both directions; the payload fills the rest of the buffer. */
    private record Packet(int id, byte[] payload) {
        /**
         * The payload carries no length prefix, so it must be written last; decode takes whatever
         * bytes remain after the id.
         */
        void encode(FriendlyByteBuf buf) {
            buf.m_130130_(id);
            buf.writeBytes(payload);
        }

        static Packet decode(FriendlyByteBuf buf) {
            // Reads the id back, then copies every remaining readable byte as the payload, which
            // may be empty.
            int id = buf.m_130242_();
            byte[] payload = new byte[buf.readableBytes()];
            buf.readBytes(payload);
            return new Packet(id, payload);
        }
    }

    public static void register() {
        // The version supplier and the two equals predicates make the client and the server each
        // accept only a peer that reports the same version string.
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation(Factionmap.MOD_ID, "main"),
                () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        // Discriminator 0 is the only registration; the message ids 0, 1, 4 and the others travel
        // inside the Packet, not as channel discriminators.
        channel.registerMessage(0, Packet.class, Packet::encode, Packet::decode, FactionNetworking::handle);
    }

    private static void handle(Packet packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Only the server side has a sender.
        ServerPlayer sender = context.getSender();
        // The sender is taken before enqueueWork, and the payload is wrapped inside the task, so
        // decoding happens on the game thread rather than the network thread.
        context.enqueueWork(() -> {
            FriendlyByteBuf payload = new FriendlyByteBuf(Unpooled.wrappedBuffer(packet.payload()));
            if (sender != null) {
                ServerNetworkHandler.handle(sender, packet.id(), payload);
            } else {
                // Kept behind DistExecutor so a dedicated server never loads the client class.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientNetworkHandler.handle(packet.id(), payload));
            }
        });
        // Set right away because enqueueWork only schedules the task and does not wait for it.
        context.setPacketHandled(true);
    }

    private static Packet packet(int id, Consumer<FriendlyByteBuf> writer) {
        // Each call gets its own buffer, and getBytes copies the readable bytes out, so the Packet
        // owns an independent array.
        ByteBuf bytes = Unpooled.buffer();
        writer.accept(new FriendlyByteBuf(bytes));
        return new Packet(id, ByteBufUtil.getBytes(bytes));
    }

    public static void sendToPlayer(ServerPlayer player, int id, Consumer<FriendlyByteBuf> writer) {
        // Nothing can be sent before common setup has created the channel.
        if (channel == null) return;
        // The writer runs here, once for each receiver.
        channel.send(PacketDistributor.PLAYER.with(() -> player), packet(id, writer));
    }

    public static void sendToServer(int id, Consumer<FriendlyByteBuf> writer) {
        if (channel == null) return;
        channel.sendToServer(packet(id, writer));
    }

    // ---- id 0: all claims ----

    public static void syncClaimsTo(ServerPlayer player) {
        // The claim list is the same for every player, so the writer needs no receiver.
        sendToPlayer(player, 0, FactionNetworking::writeClaims);
    }

    public static void syncClaimsToAll(MinecraftServer server) {
        // The packet is built once and broadcast to every connected player.
        if (server == null || channel == null) return;
        channel.send(PacketDistributor.ALL.noArg(), packet(0, FactionNetworking::writeClaims));
    }

    private static void writeClaims(FriendlyByteBuf buf) {
        FactionConfig cfg = FactionConfig.get();
        // Header first: the map-image flag, then the four map bounds in min X, max X, min Z, max Z
        // order, all before the claim count.
        buf.writeBoolean(cfg.mapImageEnabled);
        buf.writeInt(cfg.mapMinX);
        buf.writeInt(cfg.mapMaxX);
        buf.writeInt(cfg.mapMinZ);
        buf.writeInt(cfg.mapMaxZ);

        // Claims whose faction is gone are left out, so the count is taken after filtering.
        Map<Claim, Faction> claims = new LinkedHashMap<>();
        for (Claim claim : Factionmap.getClaimManager().getAllClaims()) {
            Faction owner = Factionmap.getFactionManager().getFaction(claim.getFactionId());
            if (owner != null) claims.put(claim, owner);
        }
        // The count is taken from the filtered map, and LinkedHashMap keeps getAllClaims' order,
        // so the reader gets exactly this many records.
        buf.m_130130_(claims.size());
        claims.forEach((claim, owner) -> {
            // Per claim: claim id, owner id, owner name, owner colour, dimension, beacon chunk X
            // and Z, radius and protected flag, in that order.
            ClaimKey beaconChunk = claim.getBeaconChunk();
            buf.m_130077_(claim.getId());
            buf.m_130077_(owner.getId());
            buf.m_130072_(owner.getName(), 64);
            buf.writeInt(owner.getColor());
            buf.m_130072_(claim.getDimension(), 128);
            buf.m_130130_(beaconChunk.chunkX());
            buf.m_130130_(beaconChunk.chunkZ());
            buf.m_130130_(claim.getRadius());
            buf.writeBoolean(claim.isProtected());
        });
    }

    // ---- id 1: the receiver's own faction ----

    public static void syncMyFactionTo(ServerPlayer player) {
        // Built for each receiver, because the content depends on that player's own faction.
        sendToPlayer(player, 1, buf -> writeMyFaction(buf, player));
    }

    /** Resends every online member's own-faction data; a null server or unknown faction does nothing. */
    public static void syncFactionToMembers(MinecraftServer server, UUID factionId) {
        if (server == null) return;
        Faction faction = Factionmap.getFactionManager().getFaction(factionId);
        if (faction == null) return;
        for (UUID member : faction.getMemberIds()) {
            // Members for whom the player list returns null are skipped and get no update now.
            ServerPlayer online = server.m_6846_().m_11259_(member);
            if (online != null) syncMyFactionTo(online);
        }
    }

    private static void writeMyFaction(FriendlyByteBuf buf, ServerPlayer player) {
        FactionManager factions = Factionmap.getFactionManager();
        Faction faction = factions.getPlayerFaction(player.m_20148_());
        // A lone false means the player has no faction and nothing else follows; the reader must
        // stop after it.
        buf.writeBoolean(faction != null);
        if (faction == null) return;

        buf.m_130077_(faction.getId());
        buf.m_130072_(faction.getName(), 64);
        buf.m_130077_(faction.getLeader());
        buf.writeInt(faction.getColor());
        // Tells the receiving client whether it is the leader, checked against the receiver's own
        // UUID.
        buf.writeBoolean(faction.isLeader(player.m_20148_()));

        // The count comes from getMemberCount while the loop walks getMembers, so the two must
        // agree or the reader falls out of step.
        buf.m_130130_(faction.getMemberCount());
        for (Map.Entry<UUID, FactionRank> member : faction.getMembers().entrySet()) {
            // Bit n is set when the member holds the permission of ordinal n.
            int mask = 0;
            for (FactionPermission permission : faction.getEffectivePermissions(member.getKey())) {
                // For example, permissions with ordinals 0 and 3 give 1 | 8 = 9; an int mask has
                // room for ordinals 0 to 31.
                mask |= 1 << permission.ordinal();
            }
            // Each member record is UUID, resolved name, rank ordinal and permission mask.
            buf.m_130077_(member.getKey());
            buf.m_130072_(FactionCommands.resolvePlayerName(player.m_20194_(), member.getKey()), 32);
            // Rank and permissions travel as ordinals, so reordering either enum changes what the
            // client decodes.
            buf.m_130130_(member.getValue().ordinal());
            buf.m_130130_(mask);
        }

        // Allies and enemies whose faction no longer exists are left out.
        List<Faction> allies = new ArrayList<>();
        for (UUID allyId : faction.getAllies()) {
            Faction ally = factions.getFaction(allyId);
            if (ally != null) allies.add(ally);
        }
        buf.m_130130_(allies.size());
        for (Faction ally : allies) {
            buf.m_130072_(ally.getName(), 64);
            buf.writeInt(ally.getColor());
        }

        // Wars are filtered the same way; each kept war writes its enemy's name and colour and the
        // time until raiding unlocks.
        Map<War, Faction> wars = new LinkedHashMap<>();
        for (War war : Factionmap.getWarManager().getWarsFor(faction.getId())) {
            // getOther gives the opposing side's id relative to this faction.
            Faction enemy = factions.getFaction(war.getOther(faction.getId()));
            if (enemy != null) wars.put(war, enemy);
        }
        buf.m_130130_(wars.size());
        wars.forEach((war, enemy) -> {
            buf.m_130072_(enemy.getName(), 64);
            buf.writeInt(enemy.getColor());
            // Milliseconds, written as a long.
            buf.writeLong(war.getMillisUntilRaidingUnlocked());
        });
    }

    // ---- id 4: player markers ----

    /** Sends each online player the markers it may see on its map. */
    public static void syncPlayerPositions(MinecraftServer server) {
        if (server == null) return;
        // Each receiver gets its own packet because what it may see depends on its faction; with N
        // players that means N packets, each built from a scan of all N.
        for (ServerPlayer receiver : server.m_6846_().m_11314_()) {
            sendToPlayer(receiver, 4, buf -> writePlayerPositions(buf, server, receiver));
        }
    }

    private static void writePlayerPositions(FriendlyByteBuf buf, MinecraftServer server, ServerPlayer receiver) {
        FactionConfig cfg = FactionConfig.get();
        FactionManager factions = Factionmap.getFactionManager();
        Faction mine = factions.getPlayerFaction(receiver.m_20148_());

        // A receiver in no faction sees nobody.
        Map<ServerPlayer, Faction> shown = new LinkedHashMap<>();
        if (mine != null) {
            for (ServerPlayer other : server.m_6846_().m_11314_()) {
                // The receiver never sees its own marker.
                if (other.m_20148_().equals(receiver.m_20148_())) continue;
                Faction theirs = factions.getPlayerFaction(other.m_20148_());
                if (theirs == null) continue;
                // A player in the same faction follows showFactionMembersOnMap, and a player in
                // another faction needs both showAlliesOnMap and an alliance. So even with both
                // flags on, a player whose faction is not allied never appears.
                boolean visible = theirs.getId().equals(mine.getId())
                        ? cfg.showFactionMembersOnMap
                        : cfg.showAlliesOnMap && mine.isAlly(theirs.getId());
                if (visible) shown.put(other, theirs);
            }
        }

        buf.m_130130_(shown.size());
        // mine is non-null here, because shown stays empty when the receiver has no faction and
        // the lambda then never runs.
        shown.forEach((other, theirs) -> {
            BlockPos pos = other.m_20183_();
            buf.m_130077_(other.m_20148_());
            buf.m_130072_(other.m_36316_().getName(), 16);
            buf.m_130072_(ClaimKey.dimensionId(other.m_9236_()), 128);
            buf.m_130130_(pos.m_123341_());
            buf.m_130130_(pos.m_123343_());
            buf.writeInt(theirs.getColor());
            // True marks a fellow member and false an ally, so the client can tell them apart.
            buf.writeBoolean(theirs.getId().equals(mine.getId()));
        });
    }
}
