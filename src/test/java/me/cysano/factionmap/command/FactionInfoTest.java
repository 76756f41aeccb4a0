/*
 * Runs the informational faction commands as a member, an outsider and a factionless player. Red
 * Guard claims one 7x7 area, which is where the 49 chunks and the 490-diamond daily upkeep in the
 * expected output come from.
 */
package me.cysano.factionmap.command;

import static org.junit.jupiter.api.Assertions.assertTrue;

import me.cysano.factionmap.HostTest;

import org.junit.jupiter.api.Test;

class FactionInfoTest extends HostTest {

    @Test
    void showsOwnAndNamedFactionListsAllAndHelpsButRefusesTheFactionless() {
        foundAndClaim("alice", "Red Guard", 0, 0);
        // bob's accept names no faction, which works because he has a single pending invite.
        // carol's info lookup uses lower case, so names must match regardless of case.
        String out = run("join bob", "alice /faction invite bob", "bob /faction accept", "join dave",
                "give dave diamond 64", "dave /create faction Blue", "join carol",
                "bob /faction", "carol /faction info red guard", "carol /faction list", "carol /faction help",
                "carol /faction", "carol /faction info Green");

        assertTrue(out.contains("[bob] --- Red Guard ---\n[bob] Members: 2   Claims: 1   Chunks: 49\n"
                + "[bob] Daily upkeep: 490 diamonds\n[bob] Vault: 0 diamonds"), out);
        assertTrue(out.contains("[carol] --- Red Guard ---\n[carol] Members: 2   Claims: 1   Chunks: 49"), out);
        // Blue was founded without a claim, so it lists 0 chunks.
        assertTrue(out.contains("[carol] --- Factions (2) ---\n[carol] Red Guard - 2 members, 49 chunks\n"
                + "[carol] Blue - 1 members, 0 chunks"), out);
        assertTrue(out.contains("[carol] --- FactionMap ---\n"
                + "[carol] /create faction <name> - found a faction (64 diamonds)"), out);
        assertTrue(out.contains("[carol] /ally <faction> | /ally accept|decline|remove <faction>"), out);
        // A bare /faction from someone in no faction points them to the create command.
        assertTrue(out.contains("[carol] You are not in a faction. /create faction <name>"), out);
        assertTrue(out.contains("[carol] No faction named 'Green'."), out);
    }
}
