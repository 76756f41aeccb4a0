/*
 * Checks invite rules by feeding scripted player commands to run and searching the transcript it
 * returns, whose lines carry the player's name in brackets. One case shows a member cap refusing
 * both a new invite and an accept while the pending invite is kept. The other shows that an invite
 * which expires at once blocks no new invite and cannot be accepted.
 */
package me.cysano.factionmap.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;

import org.junit.jupiter.api.Test;

class InviteRulesTest extends HostTest {

    @Test
    void memberCapRefusesInviteAndAcceptButTheFullFactionKeepsTheInvite() {
        // With a cap of 2, alice and bob fill Red, so carol's accept and the invite to dave are
        // both refused.
        FactionConfig.get().maxFactionMembers = 2;
        String out = run("join alice", "join bob", "join carol", "join dave", "give alice diamond 64",
                "alice /create faction Red", "alice /faction invite bob", "alice /faction invite carol",
                "bob /faction accept", "carol /faction accept", "alice /faction invite dave");
        UUID red = Factionmap.getFactionManager().getFactionByName("Red").getId();
        UUID carol = host.player("carol").m_20148_();

        assertTrue(out.contains("[carol] You have no pending invite to accept."), out);
        assertTrue(out.contains("[alice] Could not send that invite - it may already be pending."), out);
        assertTrue(Factionmap.getFactionManager().hasInvite(red, carol));
        assertTrue(run("bob /faction leave", "carol /faction accept").contains("[carol] carol joined Red."));
        assertEquals(red, Factionmap.getFactionManager().getPlayerFaction(carol).getId());
    }

    @Test
    void expiredInviteNeitherBlocksANewOneNorCanBeAccepted() {
        FactionConfig.get().inviteExpiryHours = -1;
        String out = run("join alice", "join bob", "give alice diamond 64", "alice /create faction Red",
                "alice /faction invite bob", "alice /faction invite bob", "bob /faction accept");

        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // matches; 2 means the repeat invite was sent because the first had already expired.
        assertEquals(2, out.split("\\[alice\\] Invited bob to Red\\.", -1).length - 1, out);
        assertTrue(out.contains("[bob] You have no pending invite to accept."), out);
        assertFalse(Factionmap.getFactionManager().isInFaction(host.player("bob").m_20148_()));
    }
}
