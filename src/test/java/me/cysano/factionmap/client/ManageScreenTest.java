/*
 * Operates the faction management screen with clicks as the leader. Each change is checked twice:
 * on the server-side faction and in the member data synced back to the client. Clicks use fixed
 * pixel positions, so any change to the screen layout means changing them here too.
 */
package me.cysano.factionmap.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.client.ClientFactionData.MemberView;
import me.cysano.factionmap.client.gui.FactionManageScreen;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.FactionRank;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class ManageScreenTest extends HostTest {

    // Layout at the stand-in's 427x240: roster rows at x 49, y 41 + 19 per row; permission cells
    // from (165, 57), 104 apart across and 18 down; Rank (165,153), Remove (269,153), Transfer (165,174).
    @Test
    void managerTogglesPermissionSwitchesRankRemovesAndTransfers() {
        run("join alice", "give alice diamond 64", "alice /create faction Red", "join bob", "join carol",
                "alice /faction invite bob", "bob /faction accept Red", "alice /faction invite carol",
                "carol /faction accept Red");
        Faction red = Factionmap.getFactionManager().getFactionByName("Red");
        UUID bob = host.player("bob").m_20148_();
        UUID carol = host.player("carol").m_20148_();

        String out = run("alice /faction manage");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof FactionManageScreen, out);

        // y 68 falls in the second roster row (60 to 79), which is bob. x 170, y 62 hits the first
        // permission cell, which starts at (165, 57).
        run("click 60 68", "click 170 62"); // bob, then Place Blocks
        assertTrue(red.hasPermission(bob, FactionPermission.BUILD));
        assertTrue(member(bob).has(FactionPermission.BUILD.ordinal()));

        run("click 200 160"); // Rank: Member -> Trusted
        assertEquals(FactionRank.TRUSTED, red.getRank(bob));
        assertEquals(FactionRank.TRUSTED.ordinal(), member(bob).rankOrdinal());

        // y 87 falls in the third row (79 to 98), which is carol's. Removing her leaves alice and
        // bob, hence the member count of 2.
        out = run("click 60 87", "click 300 160"); // carol, then Remove
        assertFalse(red.isMember(carol));
        assertTrue(out.contains("[carol] You have been removed from Red.\n"), out);
        assertEquals(2, ClientFactionData.getMyFaction().members().size());

        // After carol's removal bob is still in the second row, so the same click selects him
        // again.
        out = run("click 60 68", "click 250 180"); // bob, then Transfer Leadership
        assertEquals(bob, red.getLeader());
        assertTrue(out.contains("[alice] [Factions] Leadership of Red has been transferred.\n"), out);
        assertFalse(ClientFactionData.getMyFaction().viewerIsLeader());
        run("click 250 180"); // no longer the leader: the button is disabled
        assertEquals(bob, red.getLeader());
    }

    /**
     * Finds the client's synced view of one member by id, and throws if the client list lacks that
     * member.
     */
    private static MemberView member(UUID id) {
        return ClientFactionData.getMyFaction().members().stream().filter(m -> m.id().equals(id)).findFirst()
                .orElseThrow();
    }
}
