/*
 * Tests how the server handles faction management packets and how player markers are synced. setUp
 * picks which of two players joins first, and so plays on the local client, then founds Red under
 * alice with bob as a member. Packets sent through the client network path are processed on the
 * next tick, while handle feeds a buffer straight to the server handler as alice.
 */
package me.cysano.factionmap.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import io.netty.buffer.Unpooled;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.FactionRank;
import me.cysano.factionmap.network.FactionNetworking;
import me.cysano.factionmap.network.ServerNetworkHandler;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class ServerNetworkRulesTest extends HostTest {

    private Faction red;
    private UUID alice;
    private UUID bob;

    /**
     * alice always founds Red and bob always joins it; only the join order varies, and that picks
     * whose client is local.
     */
    private void setUp(String first, String second) {
        run("join " + first, "join " + second, "give alice diamond 64", "alice /create faction Red",
                "alice /faction invite bob", "bob /faction accept Red");
        red = Factionmap.getFactionManager().getFactionByName("Red");
        alice = host.player("alice").m_20148_();
        bob = host.player("bob").m_20148_();
    }

    @Test
    void managementPacketsFromANonLeaderAreRefusedButKickFollowsThePermission() {
        setUp("bob", "alice"); // bob plays on the local client
        // Packet 21 carries a target, a permission ordinal and a flag; 22 carries a target and a
        // rank ordinal; 23 and 24 carry just a target.
        FactionNetworking.sendToServer(21, buf -> {
            buf.m_130077_(bob);
            buf.m_130130_(FactionPermission.BUILD.ordinal());
            buf.writeBoolean(true);
        });
        FactionNetworking.sendToServer(22, buf -> {
            buf.m_130077_(bob);
            buf.m_130130_(FactionRank.TRUSTED.ordinal());
        });
        FactionNetworking.sendToServer(24, buf -> buf.m_130077_(bob));
        FactionNetworking.sendToServer(23, buf -> buf.m_130077_(alice));
        // The queued packets are handled during this tick, so their replies appear in its output.
        String out = run("tick 1");

        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one counts
        // the refusal exactly: once each for packets 21, 22 and 24.
        assertEquals(3, out.split("\\[bob] Only the faction leader can do that.\n", -1).length - 1, out);
        // Packet 23 is checked against the remove permission rather than leadership, so it gives a
        // different message.
        assertTrue(out.contains("[bob] You cannot remove members.\n"), out);
        assertFalse(red.hasPermission(bob, FactionPermission.BUILD));
        assertEquals(FactionRank.MEMBER, red.getRank(bob));
        assertEquals(alice, red.getLeader());
        assertTrue(red.isMember(alice));

        run("join carol", "alice /faction invite carol", "carol /faction accept Red");
        UUID carol = host.player("carol").m_20148_();
        // Granting bob KICK directly lets packet 23 succeed for carol, while the same packet aimed
        // at alice still fails.
        red.setPermission(bob, FactionPermission.KICK, true);
        FactionNetworking.sendToServer(23, buf -> buf.m_130077_(carol));
        FactionNetworking.sendToServer(23, buf -> buf.m_130077_(alice));
        out = run("tick 1");
        assertTrue(out.contains("[carol] You have been removed from Red.\n"), out);
        assertFalse(red.isMember(carol));
        assertTrue(red.isMember(alice)); // the leader cannot be removed
    }

    @Test
    void markersShowFactionMatesAndAlliesOnly() {
        // alice is local here, so the markers checked are those her client receives.
        setUp("alice", "bob");
        run("join carol", "give carol diamond 64", "carol /create faction Blue", "carol /ally Red",
                "alice /ally accept Blue", "join dave", "give dave diamond 64", "dave /create faction Green",
                "join erin", "tick 20");
        // bob is a faction mate and carol leads an allied faction. dave's separate faction and
        // factionless erin get no marker, and alice gets none for herself.
        assertEquals(List.of("bob true", "carol false"), markers());

        // Turning off the member setting hides faction mates but leaves allies; the next 20 ticks
        // let the markers be resent.
        FactionConfig.get().showFactionMembersOnMap = false;
        run("tick 20");
        assertEquals(List.of("carol false"), markers());
    }

    /**
     * Turns each marker into its name plus whether it belongs to the viewer's faction, in received
     * order.
     */
    private static List<String> markers() {
        return ClientFactionData.getPlayerMarkers().stream().map(m -> m.name() + " " + m.sameFaction()).toList();
    }

    @Test
    void outOfRangeOrdinalsAndTheLeaderRankChangeNothing() {
        setUp("alice", "bob");
        // Ordinals equal to values().length or -1 lie outside the enum. LEADER is a valid ordinal
        // but must not be granted through a rank change.
        handle(21, bob, FactionPermission.values().length, true);
        handle(21, bob, -1, true);
        handle(22, bob, FactionRank.values().length, null);
        handle(22, bob, -1, null);
        handle(22, bob, FactionRank.LEADER.ordinal(), null);

        // No override was recorded for bob, his rank is unchanged and leadership did not move.
        assertFalse(red.hasPermissionOverride(bob));
        assertEquals(FactionRank.MEMBER, red.getRank(bob));
        assertEquals(alice, red.getLeader());
    }

    /**
     * Builds a packet body in the field order the client sends and hands it straight to the server
     * handler as alice, the leader, so only the ordinal checks can reject it. A null flag leaves
     * out the boolean, as rank packets need.
     */
    private void handle(int id, UUID target, int ordinal, Boolean flag) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130077_(target);
        buf.m_130130_(ordinal);
        if (flag != null) buf.writeBoolean(flag);
        ServerNetworkHandler.handle(host.player("alice"), id, buf);
    }
}
