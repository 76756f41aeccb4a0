/*
 * Founding a faction costs 64 diamonds. alice, with 100, pays and gets a two-word faction name.
 * bob, with 63, is refused.
 */
package me.cysano.factionmap.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.manager.EconomyUtil;

import org.junit.jupiter.api.Test;

class CreateFactionTest extends HostTest {

    @Test
    void foundsAFactionForSixtyFourDiamondsAndRefusesWhenShort() {
        String out = run("join alice", "join bob", "give alice diamond 100", "give bob diamond 63",
                "alice /create faction Red Guard", "bob /create faction Blue");

        assertTrue(out.contains("[alice] Faction 'Red Guard' created for 64 diamonds."), out);
        // The 100 diamonds given, minus the 64 fee, leave 36.
        assertEquals(36, EconomyUtil.countDiamonds(host.player("alice")));
        assertNotNull(Factionmap.getFactionManager().getFactionByName("Red Guard"));
        assertTrue(out.contains("[bob] Creating a faction costs 64 diamonds. You have 63."), out);
        // A refused founding takes nothing from the player.
        assertEquals(63, EconomyUtil.countDiamonds(host.player("bob")));
        assertNull(Factionmap.getFactionManager().getFactionByName("Blue"));
    }
}
