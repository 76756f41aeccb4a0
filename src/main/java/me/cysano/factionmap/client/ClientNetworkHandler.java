/*
 * Decodes server-to-client packets on the client. It dispatches on a numeric id, either to readers
 * that fill ClientFactionData or to calls that open the management or map screen. Each reader
 * consumes fields in exactly the order the server writes them, so reordering any read shifts every
 * field after it. After claims or faction data are stored, the matching open screen is told to
 * refresh.
 */
package me.cysano.factionmap.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.client.ClientFactionData.ClaimView;
import me.cysano.factionmap.client.ClientFactionData.DiplomacyView;
import me.cysano.factionmap.client.ClientFactionData.FactionView;
import me.cysano.factionmap.client.ClientFactionData.MemberView;
import me.cysano.factionmap.client.ClientFactionData.PlayerMarker;
import me.cysano.factionmap.client.gui.FactionManageScreen;
import me.cysano.factionmap.client.gui.FactionMapScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;

/** Client-only packet decoding. */
public class ClientNetworkHandler {

    /**
     * Unknown ids are only logged, and their payload is left unread.
     */
    public static void handle(int packetId, FriendlyByteBuf buf) {
        switch (packetId) {
            case 0 -> readClaims(buf);
            case 1 -> readMyFaction(buf);
            case 2 ->
                    Minecraft.m_91087_().m_91152_(new FactionManageScreen());
            case 3 ->
                    Minecraft.m_91087_().m_91152_(new FactionMapScreen());
            case 4 -> readPlayerPositions(buf);
            default -> Factionmap.LOGGER.warn("Unknown S2C packet id {}", packetId);
        }
    }

    /**
     * The bounds flag and four ints are passed to setBounds in read order, because Java evaluates
     * arguments left to right; the same rule fixes the order of the nine claim fields below.
     */
    private static void readClaims(FriendlyByteBuf buf) {
        // Map bounds come first, then the claims.
        MapImageLoader.setBounds(buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
        int count = buf.m_130242_();
        List<ClaimView> claims = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Fields map to components in order: claimId, factionId, factionName, color,
            // dimension, centerChunkX, centerChunkZ, radius, isProtected.
            claims.add(new ClaimView(
                    buf.m_130259_(),
                    buf.m_130259_(),
                    buf.m_130136_(64),
                    buf.readInt(),
                    buf.m_130136_(128),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.readBoolean()
            ));
        }
        // Claims are stored before the map screen is refreshed, so onDataRefreshed sees the new
        // claims and chunk index.
        ClientFactionData.setClaims(claims);
        if (Minecraft.m_91087_().f_91080_ instanceof FactionMapScreen map) {
            map.onDataRefreshed();
        }
    }

    private static void readPlayerPositions(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<PlayerMarker> markers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            markers.add(new PlayerMarker(
                    buf.m_130259_(),
                    buf.m_130136_(16),
                    buf.m_130136_(128),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.readInt(),
                    buf.readBoolean()
            ));
        }
        // Markers replace the previous set wholesale; no screen is notified here.
        ClientFactionData.setPlayerMarkers(markers);
    }

    private static void readMyFaction(FriendlyByteBuf buf) {
        // A leading false flag means the viewer has no faction: the cached view is cleared, no
        // further fields are read and no screen is refreshed.
        if (!buf.readBoolean()) {
            ClientFactionData.setMyFaction(null);
            return;
        }
        UUID id = buf.m_130259_();
        String name = buf.m_130136_(64);
        UUID leader = buf.m_130259_();
        int color = buf.readInt();
        boolean viewerIsLeader = buf.readBoolean();

        int memberCount = buf.m_130242_();
        List<MemberView> members = new ArrayList<>(memberCount);
        for (int i = 0; i < memberCount; i++) {
            UUID memberId = buf.m_130259_();
            String memberName = buf.m_130136_(32);
            int rank = buf.m_130242_();
            int mask = buf.m_130242_();
            members.add(new MemberView(memberId, memberName, rank, mask));
        }

        int allyCount = buf.m_130242_();
        List<DiplomacyView> allies = new ArrayList<>(allyCount);
        for (int i = 0; i < allyCount; i++) {
            // Allies carry only a name and a color, and their raid timer is filled with 0; war
            // entries read an extra long.
            allies.add(new DiplomacyView(buf.m_130136_(64), buf.readInt(), 0L));
        }

        int warCount = buf.m_130242_();
        List<DiplomacyView> wars = new ArrayList<>(warCount);
        for (int i = 0; i < warCount; i++) {
            wars.add(new DiplomacyView(buf.m_130136_(64), buf.readInt(), buf.readLong()));
        }

        ClientFactionData.setMyFaction(new FactionView(id, name, leader, color, viewerIsLeader,
                members, allies, wars));
        // Only one screen is refreshed: the management screen takes precedence over the map
        // screen.
        if (Minecraft.m_91087_().f_91080_ instanceof FactionManageScreen screen) {
            screen.onDataRefreshed();
        } else if (Minecraft.m_91087_().f_91080_ instanceof FactionMapScreen map) {
            map.onDataRefreshed();
        }
    }

}
