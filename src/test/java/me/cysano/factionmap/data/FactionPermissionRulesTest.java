/*
 * Checks the rules behind faction ranks and permissions on bare Faction objects: lenient name
 * parsing, per-member overrides that start from a copy of the effective set, and the fixed rights
 * of leaders and outsiders. The shared config is changed mid-test to show which results depend on
 * it.
 */
package me.cysano.factionmap.data;

import static me.cysano.factionmap.data.FactionPermission.BUILD;
import static me.cysano.factionmap.data.FactionPermission.CONTAINERS;
import static me.cysano.factionmap.data.FactionPermission.INTERACT;
import static me.cysano.factionmap.data.FactionPermission.KICK;
import static me.cysano.factionmap.data.FactionPermission.REDSTONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.UUID;

import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;

import org.junit.jupiter.api.Test;

class FactionPermissionRulesTest extends HostTest {

    private final UUID alice = UUID.randomUUID();
    private final UUID bob = UUID.randomUUID();
    private final UUID carol = UUID.randomUUID();

    @Test
    void namesParseLooselyAndUnknownOnesFallBack() {
        // Rank names are trimmed and matched regardless of case, and an unknown or null name falls
        // back to MEMBER. An unknown or null permission name gives null.
        assertEquals(FactionRank.TRUSTED, FactionRank.byName(" trusted "));
        assertEquals(FactionRank.MEMBER, FactionRank.byName("king"));
        assertEquals(FactionRank.MEMBER, FactionRank.byName(null));
        assertEquals(KICK, FactionPermission.byName(" Kick"));
        assertNull(FactionPermission.byName("fly"));
        assertNull(FactionPermission.byName(null));
        // parseAll drops unknown entries, null entries and duplicates, and treats a null list as
        // empty.
        assertEquals(EnumSet.of(BUILD), FactionPermission.parseAll(Arrays.asList("build", "BUILD", "fly", null)));
        assertTrue(FactionPermission.parseAll(null).isEmpty());
    }

    @Test
    void firstOverrideSnapshotsTheEffectiveSetAndRankChangeOrTransferDropsIt() {
        Faction red = new Faction(UUID.randomUUID(), "Red", alice);
        red.addMember(bob, FactionRank.MEMBER);
        red.addMember(carol, FactionRank.MEMBER);
        // The first override copies bob's current effective permissions, taken from the member
        // defaults, and adds KICK. carol's copy loses INTERACT.
        red.setPermission(bob, KICK, true);
        red.setPermission(carol, INTERACT, false);
        // Clearing the member defaults afterwards leaves both sets unchanged, which shows the
        // overrides are stored copies.
        FactionConfig.get().defaultMemberPermissions.clear();

        assertEquals(EnumSet.of(INTERACT, REDSTONE, CONTAINERS, KICK), red.getEffectivePermissions(bob));
        assertEquals(EnumSet.of(REDSTONE, CONTAINERS), red.getEffectivePermissions(carol));
        // A rank change discards the override, so bob falls back to the trusted defaults from the
        // config.
        red.setRank(bob, FactionRank.TRUSTED);
        assertFalse(red.hasPermissionOverride(bob));
        assertEquals(FactionPermission.parseAll(FactionConfig.get().defaultTrustedPermissions),
                red.getEffectivePermissions(bob));
        // Transferring leadership clears carol's override and gives her every permission. alice,
        // no longer leader, lacks KICK.
        red.transferLeadership(carol);
        assertFalse(red.hasPermissionOverride(carol));
        assertEquals(EnumSet.allOf(FactionPermission.class), red.getEffectivePermissions(carol));
        assertFalse(red.hasPermission(alice, KICK));
    }

    @Test
    void leaderAlwaysHoldsEveryPermissionAndAStrangerNone() {
        Faction red = new Faction(UUID.randomUUID(), "Red", alice);
        // Denying the leader a permission has no effect, and a setPermission call for bob, who is
        // not a member, records no override.
        red.setPermission(alice, BUILD, false);
        red.setPermission(bob, BUILD, true);

        assertEquals(EnumSet.allOf(FactionPermission.class), red.getEffectivePermissions(alice));
        assertTrue(red.getEffectivePermissions(bob).isEmpty());
        assertFalse(red.hasPermissionOverride(bob));
    }
}
