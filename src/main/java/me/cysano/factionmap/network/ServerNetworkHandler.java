/*
 * Dispatches client-to-server faction packets by numeric id and applies member-management changes
 * to the sender's faction. handle sends id 20 to a claims-then-faction resync for the sender, and
 * ids 21 to 24 to the permission, rank, kick and transfer handlers. Each handler reads its
 * payload, checks the sender's authority, asks the faction manager to change state, and on success
 * resyncs every member of the faction. The leader-only actions share requireLeader, which messages
 * the sender and returns null on refusal.
 */
package me.cysano.factionmap.network;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.FactionRank;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side handlers for the sync request and member-management C2S packets.
 */
public class ServerNetworkHandler {

    /**
     * Unknown ids are only logged with the sender's name, and nothing is read from buf.
     */
    public static void handle(ServerPlayer player, int packetId, FriendlyByteBuf buf) {
        switch (packetId) {
            case 20 -> {
                FactionNetworking.syncClaimsTo(player);
                FactionNetworking.syncMyFactionTo(player);
            }
            case 21 -> handleSetPermission(player, buf);
            case 22 -> handleSetRank(player, buf);
            case 23 -> handleKick(player, buf);
            case 24 -> handleTransfer(player, buf);
            default -> Factionmap.LOGGER.warn("Unknown packet id {} from {}", packetId,
                    player.m_36316_().getName());
        }
    }

    /**
     * Returns the sender's faction only when the sender is in one and is its leader. Otherwise it
     * sends a red chat refusal and returns null, which every caller treats as the signal to stop.
     */
    private static Faction requireLeader(ServerPlayer player) {
        Faction f = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (f == null || !f.isLeader(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("Only the faction leader can do that.")
                    .m_130940_(ChatFormatting.RED));
            return null;
        }
        return f;
    }

    /**
     * Reads the whole payload (target UUID, int ordinal, boolean) before any check, so the buffer
     * is consumed the same way whether or not the request is refused.
     */
    private static void handleSetPermission(ServerPlayer player, FriendlyByteBuf buf) {
        UUID target = buf.m_130259_();
        int ordinal = buf.m_130242_();
        boolean allowed = buf.readBoolean();

        Faction f = requireLeader(player);
        if (f == null) return;
        // A bad ordinal or a target outside the faction is dropped silently, with no message to
        // the sender; the ordinal must index FactionPermission.values(), so -1 never passes.
        if (ordinal < 0 || ordinal >= FactionPermission.values().length) return;
        if (!f.isMember(target)) return;

        f.setPermission(target, FactionPermission.values()[ordinal], allowed);
        // Marks the manager's data dirty so the permission change is kept, then pushes the updated
        // faction to its members.
        Factionmap.getFactionManager().markDirty();
        FactionNetworking.syncFactionToMembers(player.m_20194_(), f.getId());
    }

    private static void handleSetRank(ServerPlayer player, FriendlyByteBuf buf) {
        UUID target = buf.m_130259_();
        int ordinal = buf.m_130242_();

        Faction f = requireLeader(player);
        if (f == null) return;
        // Out-of-range ordinals are dropped silently.
        if (ordinal < 0 || ordinal >= FactionRank.values().length) return;
        FactionRank rank = FactionRank.values()[ordinal];
        if (rank == FactionRank.LEADER) return; // leadership changes go through the transfer packet

        // No membership check happens here; the handler relies on setRank's boolean and resyncs
        // members only when it returns true.
        if (Factionmap.getFactionManager().setRank(f.getId(), target, rank)) {
            FactionNetworking.syncFactionToMembers(player.m_20194_(), f.getId());
        }
    }

    /**
     * Unlike the other member actions, kicking is open to the leader or to any member holding the
     * KICK permission, so it does not use requireLeader.
     */
    private static void handleKick(ServerPlayer player, FriendlyByteBuf buf) {
        UUID target = buf.m_130259_();
        Faction f = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (f == null) return;

        boolean canKick = f.isLeader(player.m_20148_())
                || f.hasPermission(player.m_20148_(), FactionPermission.KICK);
        if (!canKick) {
            player.m_213846_(Component.m_237113_("You cannot remove members.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // On a false result from removeMember the request ends without any message or resync.
        if (Factionmap.getFactionManager().removeMember(f.getId(), target)) {
            // The kicked player is looked up among online players; if they are offline, or no
            // server is available, they get no message or resync, and only the remaining members
            // are updated.
            ServerPlayer kicked = player.m_20194_() == null ? null
                    : player.m_20194_().m_6846_().m_11259_(target);
            if (kicked != null) {
                kicked.m_213846_(Component.m_237113_("You have been removed from " + f.getName() + ".")
                        .m_130940_(ChatFormatting.RED));
                FactionNetworking.syncMyFactionTo(kicked);
            }
            FactionNetworking.syncFactionToMembers(player.m_20194_(), f.getId());
        }
    }

    /**
     * Only the current leader may transfer. The faction-wide gold notice goes out through the
     * claim manager before members are resynced, and nothing is sent if transferLeadership returns
     * false.
     */
    private static void handleTransfer(ServerPlayer player, FriendlyByteBuf buf) {
        UUID target = buf.m_130259_();
        Faction f = requireLeader(player);
        if (f == null) return;

        if (Factionmap.getFactionManager().transferLeadership(f.getId(), target)) {
            Factionmap.getClaimManager().notifyFaction(player.m_20194_(), f.getId(),
                    Component.m_237113_("[Factions] Leadership of " + f.getName() + " has been transferred.")
                            .m_130940_(ChatFormatting.GOLD));
            FactionNetworking.syncFactionToMembers(player.m_20194_(), f.getId());
        }
    }
}
