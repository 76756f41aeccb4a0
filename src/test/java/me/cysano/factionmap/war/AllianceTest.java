/*
 * Runs alliance commands between three leaders and checks the transcript and the final state. Blue
 * accepts Red's offer and Green declines one, then offers that meet from each side make Red and
 * Green allies. Red then breaks its alliance with Blue.
 */
package me.cysano.factionmap.war;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;

import org.junit.jupiter.api.Test;

class AllianceTest extends HostTest {

    @Test
    void offersAreAcceptedDeclinedCrossedAndBroken() {
        for (String[] f : new String[][] {{"alice", "Red"}, {"bob", "Blue"}, {"carol", "Green"}}) {
            run("join " + f[0], "give " + f[0] + " diamond 64", f[0] + " /create faction " + f[1]);
        }
        // After carol declines, no offer from Red is left, so her accept is refused. Her own offer
        // to Red and alice's second offer to Green then cross and form the alliance. The second
        // removal is refused because Red and Blue are no longer allied.
        String out = run("alice /ally Blue", "bob /ally accept Red", "alice /ally Green", "carol /ally decline Red",
                "carol /ally accept Red", "carol /ally Red", "alice /ally Green",
                "alice /ally remove Blue", "alice /ally remove Blue");

        assertTrue(out.contains("[alice] Alliance offer sent to Blue."), out);
        assertTrue(out.contains("[bob] Red offers an alliance. /ally accept Red  |  /ally decline Red"), out);
        assertTrue(out.contains("[broadcast] [Alliance] Blue and Red are now allied."), out);
        assertTrue(out.contains("[carol] Declined the alliance offer from Red."), out);
        assertTrue(out.contains("[alice] Green declined your alliance offer."), out);
        assertTrue(out.contains("[carol] No pending alliance offer from Red."), out);
        assertTrue(out.contains("[broadcast] [Alliance] Red and Green are now allied."), out);
        assertTrue(out.contains("[broadcast] [Alliance] Red has broken its alliance with Blue."), out);
        assertTrue(out.contains("[alice] You are not allied with Blue."), out);
        assertTrue(Factionmap.getFactionManager().areAllied(id("Green"), id("Red")));
        assertFalse(Factionmap.getFactionManager().areAllied(id("Blue"), id("Red")));
    }

    private static UUID id(String faction) {
        return Factionmap.getFactionManager().getFactionByName(faction).getId();
    }
}
