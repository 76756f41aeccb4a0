/*
 * Plays whole claim flows through the host: placing beacons with their costs and refusals, the
 * claim commands, the beacon panel on server and client, breaking beacons, and the daily upkeep
 * sweep. The helpers read the beacon block at y 64, total an item across a player's inventory, and
 * fetch the single claim while asserting there is exactly one.
 */
package me.cysano.factionmap.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.client.gui.FactionBeaconScreen;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.manager.EconomyUtil;
import me.cysano.factionmap.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ClaimJobsTest extends HostTest {

    private boolean beaconAt(int x, int z) {
        return host.server.m_129783_().m_8055_(new BlockPos(x, 64, z)).m_60713_(ModBlocks.FACTION_BEACON.get());
    }

    private int count(String player, String item) {
        Inventory inv = host.player(player).m_150109_();
        int n = 0;
        // Walks every slot of the inventory, adding up the sizes of the matching stacks.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ExampleHost.item(item))) n += inv.m_8020_(i).m_41613_();
        }
        return n;
    }

    private Claim onlyClaim() {
        // Fails the test when there are zero claims or more than one.
        assertEquals(1, Factionmap.getClaimManager().getAllClaims().size());
        return Factionmap.getClaimManager().getAllClaims().iterator().next();
    }

    @Test
    void placingABeaconClaimsSevenBySevenChunksForTheirPriceAndRefusesBadPlacements() {
        // foundAndClaim gives 3200 diamonds; the faction takes 64 and the 49-chunk claim at 64 per
        // chunk takes 3136, so alice ends on 0.
        String out = foundAndClaim("alice", "Red", 8, 8);
        assertTrue(out.contains("[alice] Claim created: 49 chunks for 3136 diamonds."), out);
        // 490 a day is 10 per chunk over 49 chunks.
        assertTrue(out.contains("[alice] Daily upkeep is 490 diamonds. Deposit into the beacon or a Faction Vault"
                + " within 24 hours or protection will lapse."), out);
        assertEquals(0, EconomyUtil.countDiamonds(host.player("alice")));
        assertTrue(beaconAt(8, 8));
        assertEquals(49, onlyClaim().getChunkCount());

        out = run("join carol", "give carol diamond 4000", "give carol faction_beacon",
                "place carol faction_beacon 1000 64 1000",
                "join bob", "give bob diamond 3000", "bob /create faction Blue", "give bob faction_beacon",
                "place bob faction_beacon 80 64 0", "place bob faction_beacon 112 64 0",
                "place bob faction_beacon 320 64 0");
        // carol is in no faction, and bob is left with 2936 after paying 64 of his 3000 for Blue.
        assertTrue(out.contains("[carol] You must be in a faction to place a beacon. Use /create faction <name>."), out);
        // Block 80 is chunk 5, so bob's 7x7 square would cover chunks 2 to 8 and meet alice's
        // chunks -3 to 3.
        assertTrue(out.contains("[bob] That would overlap an existing claim."), out);
        // Block 112 is chunk 7; the squares no longer overlap, but the beacons are only 7 chunks
        // apart.
        assertTrue(out.contains("[bob] Too close to another faction's beacon. Keep at least 8 chunks between them."),
                out);
        // Block 320 passes both checks, but bob's 2936 diamonds fall short of 3136.
        assertTrue(out.contains("[bob] You need 3136 diamonds to claim 49 chunks."), out);
        // Refused placements keep every diamond and beacon item, and only alice's claim remains.
        assertEquals(4000, count("carol", "diamond"));
        assertEquals(2936, count("bob", "diamond"));
        assertEquals(1, count("carol", "faction_beacon"));
        assertEquals(1, count("bob", "faction_beacon"));
        assertFalse(beaconAt(1000, 1000) || beaconAt(80, 0) || beaconAt(112, 0) || beaconAt(320, 0));
        onlyClaim();
    }

    @Test
    void claimCommandsListInfoPayAndDeleteWithHalfRefund() {
        foundAndClaim("alice", "Red", 0, 0);
        // alice holds 100 after the claim; paying 60 leaves 40, so the later 500 payment is
        // refused.
        String out = run("give alice diamond 100", "alice /faction claims", "alice /faction claim info",
                "alice /faction claim pay 60", "alice /faction claim pay 500");
        assertTrue(out.contains("[alice] --- Red claims (1) ---"), out);
        assertTrue(out.contains("[alice] 0,64,0 (overworld) - 49 chunks, 490 dmd/day, balance 0 [0d funded]"), out);
        assertTrue(out.contains("[alice] Territory of Red"), out);
        assertTrue(out.contains("[alice] 49 chunks, beacon at 0, 64, 0"), out);
        assertTrue(out.contains("[alice] Upkeep: 490 diamonds/day, balance 0"), out);
        // 60 is less than one day's 490, so it funds 0 days.
        assertTrue(out.contains("[alice] Deposited 60 diamonds. Balance: 60 (0 days)."), out);
        assertTrue(out.contains("[alice] You do not have 500 diamonds."), out);
        assertEquals(60, onlyClaim().getUpkeepBalance());
        assertEquals(40, EconomyUtil.countDiamonds(host.player("alice")));

        out = run("alice /faction claim delete");
        // Half of the 3136 claim price is 1568, and 40 + 1568 = 1608.
        assertTrue(out.contains("[alice] Claim deleted. Refunded 1568 diamonds (50% of 3136)."), out);
        assertEquals(1608, EconomyUtil.countDiamonds(host.player("alice")));
        assertTrue(Factionmap.getClaimManager().getAllClaims().isEmpty());
        assertFalse(beaconAt(0, 0));
    }

    @Test
    void beaconPanelTakesDiamondsIntoTheBalanceAndShowsTheClaimOnTheClient() {
        foundAndClaim("alice", "Red", 0, 0);
        // bob is a member of Red when he uses the beacon, so his refusal at the end is about
        // permission, not membership.
        String out = run("join bob", "alice /faction invite bob", "bob /faction accept", "use alice 0 64 0",
                "put alice 0 diamond 64", "put alice 1 obsidian", "tick", "screen", "use bob 0 64 0");
        Claim claim = onlyClaim();
        // The 64 diamonds put into slot 0 went into the balance after the tick, leaving the slot
        // empty.
        assertEquals(64, claim.getUpkeepBalance());
        AbstractContainerMenu menu = host.player("alice").f_36096_;
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        assertTrue(out.contains("the slot refuses 1 obsidian"), out);
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof FactionBeaconScreen);
        assertTrue(out.contains("screen FactionBeaconScreen"), out);
        // Matches the panel text in order: balance 64, 490 per day, SECURE status and 49 chunks.
        assertTrue(out.matches("(?s).* BALANCE\n +text \\S+ 64\n +text \\S+ PER DAY\n +text \\S+ 490\n"
                + " +text \\S+ SECURE\n +text \\S+ 49 chunks\n.*"), out);
        assertTrue(out.contains("[bob] You do not have permission to open this beacon."), out);
        // The assertSame on bob's menu fields shows that no beacon menu replaced his.
        assertSame(host.player("bob").f_36095_, host.player("bob").f_36096_);
    }

    @Test
    void protectedBeaconResistsOutsidersOwnerBreaksItWithoutRefundLapsedOneFallsToAnyone() {
        // bob's claim is made first, while onlyClaim can still find it, and is then marked lapsed.
        foundAndClaim("bob", "Blue", 1000, 1000);
        Claim lapsed = onlyClaim();
        lapsed.setUpkeepLapsed(true);
        foundAndClaim("alice", "Red", 0, 0);
        String out = run("join carol", "mine carol 0 64 0");
        // carol is outside Red and the claim is protected, so her mining stops and the beacon
        // stays.
        assertTrue(out.contains("mining stopped"), out);
        assertTrue(beaconAt(0, 0));
        assertEquals(2, Factionmap.getClaimManager().getAllClaims().size());

        out = run("mine alice 0 64 0");
        assertTrue(out.contains("[alice] Claim removed with no refund. Use /faction claim delete next time for a"
                + " 50% refund."), out);
        assertFalse(beaconAt(0, 0));
        // alice spent every diamond on the claim and gets nothing back for breaking her own
        // beacon.
        assertEquals(0, EconomyUtil.countDiamonds(host.player("alice")));
        assertSame(lapsed, onlyClaim());

        // carol, an outsider, can mine the lapsed claim's beacon, and the claim goes with it.
        run("mine carol 1000 64 1000");
        assertFalse(beaconAt(1000, 1000));
        assertTrue(Factionmap.getClaimManager().getAllClaims().isEmpty());
    }

    @Test
    void upkeepSweepPaysFromBalanceThenVaultThenLapsesAndPayingRestores() {
        foundAndClaim("alice", "Red", 0, 0);
        Claim claim = onlyClaim();
        run("give alice diamond 500", "alice /faction claim pay 500");
        // A due time of 0 is long past, so the sweep during tick 100 charges the claim.
        claim.setNextUpkeepDue(0);
        run("tick 100");
        // 500 - 490 leaves 10 in the balance, and the next due time moves about a day ahead.
        assertEquals(10, claim.getUpkeepBalance());
        assertTrue(claim.getNextUpkeepDue() > System.currentTimeMillis() + 23 * 3_600_000L);

        // With 10 in the balance, the sweep takes the other 480 from the vault's 500, leaving 20.
        Factionmap.getVaultManager().depositDiamonds(claim.getFactionId(), 500);
        claim.setNextUpkeepDue(0);
        run("tick 100");
        assertEquals(0, claim.getUpkeepBalance());
        assertEquals(20, Factionmap.getVaultManager().countDiamonds(claim.getFactionId()));
        assertTrue(claim.isProtected());

        // Emptying the vault leaves both the balance and the vault at 0, so the next sweep cannot
        // pay and the claim lapses.
        Factionmap.getVaultManager().withdrawDiamonds(claim.getFactionId(), 20);
        claim.setNextUpkeepDue(0);
        String out = run("tick 100");
        assertTrue(out.contains("[alice] [Factions] UPKEEP UNPAID at 0, 64, 0 - your claim is NO LONGER PROTECTED."
                + " Deposit 490 diamonds to restore it."), out);
        assertFalse(claim.isProtected());

        // Paying 490 refills the balance; the next sweep spends all of it and restores protection,
        // ending at 0.
        run("give alice diamond 490", "alice /faction claim pay 490");
        claim.setNextUpkeepDue(0);
        out = run("tick 100");
        assertTrue(out.contains("[alice] [Factions] Upkeep paid - protection restored at 0, 64, 0."), out);
        assertTrue(claim.isProtected());
        assertEquals(0, claim.getUpkeepBalance());
    }
}
