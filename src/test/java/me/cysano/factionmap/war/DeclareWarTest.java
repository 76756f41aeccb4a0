/*
 * Checks /declare war through commands. Red's war on Blue is broadcast and is listed by both sides
 * and on the map. A repeat, a war on self, a war on an ally and a declaration by a plain member
 * are refused. Dave joins Red and Red allies Green first, so those last two refusals can happen.
 */
package me.cysano.factionmap.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;

import org.junit.jupiter.api.Test;

class DeclareWarTest extends HostTest {

    @Test
    void declaresWarListsItAndRefusesSelfRepeatAllyAndNonLeader() {
        for (String[] f : new String[][] {{"alice", "Red"}, {"bob", "Blue"}, {"carol", "Green"}}) {
            run("join " + f[0], "give " + f[0] + " diamond 64", f[0] + " /create faction " + f[1]);
        }
        run("join dave", "alice /faction invite dave", "dave /faction accept Red",
                "alice /ally Green", "carol /ally accept Red");
        // A one-hour wait before raids gives the "1 hours" in the broadcast and the "1h" in the
        // war lists.
        FactionConfig.get().warFirstRaidCooldownHours = 1;

        String out = run("alice /declare war Blue", "alice /declare war Blue", "alice /declare war Red",
                "alice /declare war Green", "dave /declare war Blue",
                "alice /faction wars", "bob /faction wars", "carol /faction wars",
                "alice /faction map", "click 350 30", "screen");

        assertTrue(out.contains("[broadcast] [War] Red has declared war on Blue! Raiding unlocks in 1 hours."), out);
        assertTrue(out.contains("[alice] You are already at war with Blue."), out);
        assertTrue(out.contains("[alice] You cannot declare war on yourself."), out);
        assertTrue(out.contains("[alice] Break your alliance with Green first."), out);
        assertTrue(out.contains("[dave] Only the faction leader can do that."), out);
        assertTrue(out.contains("[alice] At war with Blue - raiding unlocks in 1h\n"), out);
        assertTrue(out.contains("[bob] At war with Red - raiding unlocks in 1h\n"), out);
        assertTrue(out.contains(" Blue\n  text 305,106 raids unlock in "), out); // the map's diplomacy tab
        // Green is allied with Red, not at war with it, so carol's list shows peace.
        assertTrue(out.contains("[carol] You are at peace."), out);
        assertTrue(Factionmap.getWarManager().areAtWar(id("Red"), id("Blue")));
        // The four refused declarations leave only the one war.
        assertEquals(1, Factionmap.getWarManager().getAllWars().size());
    }

    private static UUID id(String faction) {
        return Factionmap.getFactionManager().getFactionByName(faction).getId();
    }
}
