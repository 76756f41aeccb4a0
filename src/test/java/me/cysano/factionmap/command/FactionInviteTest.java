/*
 * Walks invites through accepting by name, declining and refusing. bob holds invites from both Red
 * and Blue and accepts Blue by name. carol declines her only invite, which leaves her nothing to
 * accept.
 */
package me.cysano.factionmap.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.manager.FactionManager;

import org.junit.jupiter.api.Test;

class FactionInviteTest extends HostTest {

    @Test
    void acceptsOneOfTwoInvitesByNameDropsTheOtherDeclinesAndRefuses() {
        String out = run("join alice", "join dave", "join bob", "join carol", "give alice diamond 64",
                "give dave diamond 64", "alice /create faction Red", "dave /create faction Blue",
                "alice /faction invite bob", "dave /faction invite bob", "alice /faction invite carol",
                "bob /faction accept Blue", "carol /faction decline", "carol /faction accept",
                "alice /faction invite bob");
        FactionManager factions = Factionmap.getFactionManager();
        UUID bob = host.player("bob").m_20148_();

        assertTrue(out.contains("[alice] Invited bob to Red.\n[bob] alice invited you to Red. /faction accept Red"), out);
        assertTrue(out.contains("[bob] dave invited you to Blue. /faction accept Blue"), out);
        // The join notice goes to Blue's members, which now include bob himself.
        assertTrue(out.contains("[dave] bob joined Blue.\n[bob] bob joined Blue."), out);
        assertEquals(factions.getFactionByName("Blue"), factions.getPlayerFaction(bob));
        // Joining one faction also discards bob's other pending invite, the one from Red.
        assertTrue(factions.getInvitesFor(bob).isEmpty());
        assertTrue(out.contains("[carol] Invite declined.\n[carol] You have no pending invite to accept."), out);
        assertFalse(factions.isInFaction(host.player("carol").m_20148_()));
        // The final invite is refused because bob already belongs to Blue.
        assertTrue(out.contains("[alice] bob is already in a faction."), out);
    }
}
