/*
 * Covers the member-management commands: kick, leave, transfer, trust and untrust, rename and
 * disband. Each test founds its factions through found, which pays the fee, creates the faction
 * and has every named member join. The leader is therefore always the first player named.
 */
package me.cysano.factionmap.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.FactionRank;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class FactionMemberCommandsTest extends HostTest {

    /**
     * Joins the leader, gives exactly the founding fee and creates the faction. It then invites
     * each member, who accepts without naming the faction, which works while that is their only
     * invite, and returns the faction looked up by name.
     */
    private Faction found(String leader, String name, String... members) {
        run("join " + leader, "give " + leader + " diamond 64", leader + " /create faction " + name);
        for (String member : members) {
            run("join " + member, leader + " /faction invite " + member, member + " /faction accept");
        }
        return Factionmap.getFactionManager().getFactionByName(name);
    }

    /**
     * Returns the UUID of a player who has already joined.
     */
    private UUID id(String player) {
        return host.player(player).m_20148_();
    }

    @Test
    void leaderKicksAMemberButAPlainMemberMayNot() {
        Faction red = found("alice", "Red", "bob", "carol");
        String out = run("bob /faction kick carol", "alice /faction kick bob");

        // bob is a plain member without the remove permission, so carol stays.
        assertTrue(out.contains("[bob] You do not have permission to remove members."), out);
        assertTrue(red.isMember(id("carol")));
        assertTrue(out.contains("[alice] Removed bob from Red.\n[bob] You were removed from Red."), out);
        assertFalse(Factionmap.getFactionManager().isInFaction(id("bob")));
        // Of alice, bob and carol, only bob was removed, which leaves 2.
        assertEquals(2, red.getMemberCount());
    }

    @Test
    void memberLeavesButTheLeaderMayNot() {
        Faction red = found("alice", "Red", "bob");
        String out = run("alice /faction leave", "bob /faction leave");

        // A leader cannot leave while leading; bob's leave drops the count from 2 to 1.
        assertTrue(out.contains("[alice] Leaders must transfer leadership or disband: /faction transfer <player>"), out);
        assertTrue(out.contains("[bob] You left Red."), out);
        assertFalse(Factionmap.getFactionManager().isInFaction(id("bob")));
        assertEquals(1, red.getMemberCount());
    }

    @Test
    void leaderHandsOverToAMemberOnly() {
        Faction red = found("alice", "Red", "bob");
        String out = run("join carol", "alice /faction transfer carol", "alice /faction transfer bob");

        // carol has joined the server but not the faction, so she cannot take over.
        assertTrue(out.contains("[alice] carol must be a member of your faction."), out);
        assertTrue(out.contains("[alice] bob now leads Red.\n[bob] bob now leads Red."), out);
        assertTrue(red.isLeader(id("bob")));
        // The old leader stays in the faction at the Trusted rank.
        assertEquals(FactionRank.TRUSTED, red.getRank(id("alice")));
    }

    @Test
    void leaderTrustsAndUntrustsAMemberButCannotRankAStranger() {
        Faction red = found("alice", "Red", "bob");
        String out = run("join carol", "alice /faction trust bob", "alice /faction trust carol");

        assertTrue(out.contains("[alice] bob is now Trusted.\n[bob] You are now Trusted in Red."), out);
        // With the config these tests start from, Trusted includes BUILD and Member does not, as
        // the untrust step shows.
        assertTrue(red.hasPermission(id("bob"), FactionPermission.BUILD));
        // carol joined the server only, so she is not a member who can be ranked.
        assertTrue(out.contains("[alice] carol is not a member you can rank."), out);
        assertTrue(run("alice /faction untrust bob").contains("[alice] bob is now Member.\n[bob] You are now Member in Red."));
        assertEquals(FactionRank.MEMBER, red.getRank(id("bob")));
        assertFalse(red.hasPermission(id("bob"), FactionPermission.BUILD));
    }

    @Test
    void leaderRenamesToAFreeNameOnly() {
        Faction red = found("alice", "Red");
        found("dave", "Blue");
        // The name blue clashes with the existing Blue regardless of case, so only the second
        // rename succeeds, and that name may contain a space.
        String out = run("alice /faction rename blue", "alice /faction rename Crimson Tide");

        assertTrue(out.contains("[alice] That name is taken or too long.\n[alice] Faction renamed to Crimson Tide."), out);
        // The lookup ignores case and returns the same Faction object under its new name.
        assertSame(red, Factionmap.getFactionManager().getFactionByName("crimson tide"));
        assertNull(Factionmap.getFactionManager().getFactionByName("Red"));
    }

    @Test
    void leaderDisbandsReleasingClaimsVaultAndMembers() {
        foundAndClaim("alice", "Red", 0, 0);
        UUID red = Factionmap.getFactionManager().getFactionByName("Red").getId();
        // The vault is placed at 4, 64, 4, inside the claim around 0, 0, and 20 diamonds are
        // deposited through slot 0 before it is closed.
        run("join bob", "alice /faction invite bob", "bob /faction accept", "give alice faction_vault",
                "place alice faction_vault 4 64 4", "use alice 4 64 4", "put alice 0 diamond 20", "close alice");
        assertEquals(20, Factionmap.getVaultManager().countDiamonds(red));
        String out = run("bob /faction disband", "alice /faction disband");

        // bob's attempt is refused, so the later assertions reflect alice's disband alone.
        assertTrue(out.contains("[bob] Only the faction leader can do that."), out);
        assertTrue(out.contains("[alice] Red has been disbanded.\n[alice] Red disbanded. All claims released.\n"
                + "[bob] Red has been disbanded."), out);
        // Disbanding removes the faction, every claim, the vault record and both memberships.
        assertNull(Factionmap.getFactionManager().getFaction(red));
        assertTrue(Factionmap.getClaimManager().getFactionClaims(red).isEmpty());
        assertNull(Factionmap.getClaimManager().getClaimAt(host.player("alice").m_9236_(), new BlockPos(0, 64, 0)));
        assertFalse(Factionmap.getVaultManager().hasVault(red));
        assertFalse(Factionmap.getFactionManager().isInFaction(id("bob")));
        assertFalse(Factionmap.getFactionManager().isInFaction(id("alice")));
    }
}
