/*
 * Checks what a returning player is told on login, and that the local client's faction data is
 * sent again after a server restart. The setup leaves one claim overdue, an alliance offer to Red
 * pending and two open invites for a factionless player. It then restarts the server and rejoins
 * everyone.
 */
package me.cysano.factionmap.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.data.Faction;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class LoginGreetingTest extends HostTest {

    @Test
    void loginSyncsTheLocalClientAndGreetsWithLapsedClaimsOffersAndInvites() {
        foundAndClaim("alice", "Red", 8, 8);
        run("join bob", "give bob diamond 64", "bob /create faction Blue", "bob /ally Red", "join erin",
                "alice /faction invite erin", "erin /faction accept Red", "join dave", "alice /faction invite dave",
                "bob /faction invite dave");
        Faction red = Factionmap.getFactionManager().getFactionByName("Red");
        // Making the first claim's upkeep due at time zero and then ticking lets upkeep lapse,
        // which leaves that claim unprotected for the login notice.
        Factionmap.getClaimManager().getFactionClaims(red.getId()).get(0).setNextUpkeepDue(0);
        run("tick 100");
        host.stopServer();
        Minecraft.m_91087_().m_91398_(); // the client ticks out of the world and forgets its data
        // Confirms the client really lost its data, so what is asserted after rejoining must come
        // from the login sync.
        assertNull(ClientFactionData.getMyFaction());
        host.startServer();

        // alice joins first, so she is the player on the local client whose synced data is checked
        // at the end.
        String out = run("join alice", "join erin", "join dave");

        assertTrue(out.contains("[alice] Faction: Red (2 members)\n"
                + "[alice] 1 of your claims is UNPROTECTED - upkeep is unpaid. /faction claims\n"
                + "[alice] Blue has offered an alliance. /ally accept Blue | /ally decline Blue\n"), out);
        assertTrue(out.contains("[erin] Faction: Red (2 members)\n"), out);
        // erin is a member but not the leader, so she gets the faction line without the alliance
        // offer.
        assertFalse(out.contains("[erin] Blue has offered"), out);
        // dave, in no faction, is told of both invites, Red's before Blue's, in the order they
        // were sent.
        assertTrue(out.contains("[dave] You have been invited to Red. /faction accept Red\n"
                + "[dave] You have been invited to Blue. /faction accept Blue\n"), out);
        assertEquals("Red", ClientFactionData.getMyFaction().name());
        assertTrue(ClientFactionData.getMyFaction().viewerIsLeader());
        assertEquals(2, ClientFactionData.getMyFaction().members().size());
        assertEquals(1, ClientFactionData.getClaims().size());
        // Chunk (3, -3) lies inside the 7x7 area around the beacon's chunk, so the synced claim
        // found there must be the lapsed one.
        assertFalse(ClientFactionData.getClaimAt("minecraft:overworld", 3, -3).isProtected());
    }
}
