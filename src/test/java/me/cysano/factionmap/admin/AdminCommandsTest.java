/*
 * Drives an operator, carol, and a plain player, dave, through the admin subcommands against a
 * faction founded by alice. dave's disband and discount lines are refused. carol reloads the
 * config, sets and lists faction and player discounts, clears both, removes the claim and disbands
 * the faction. The assertions check both the printed replies and the managers' state afterwards.
 */
package me.cysano.factionmap.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.manager.DiscountManager;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class AdminCommandsTest extends HostTest {

    @Test
    void operatorReloadsSetsListsAndClearsDiscountsUnclaimsAndDisbandsButOthersAreRefused() {
        foundAndClaim("alice", "Red", 0, 0);
        UUID red = Factionmap.getFactionManager().getFactionByName("Red").getId();
        UUID alice = host.player("alice").m_20148_();
        DiscountManager discounts = Factionmap.getDiscountManager();
        FactionConfig before = FactionConfig.get();
        // dave joins without op, so his two admin lines are rejected by the parser instead of
        // running.
        String out = run("join carol op", "join dave", "dave /faction admin disband Red",
                "dave /faction admin discount alice 40",
                "carol /faction admin reload", "carol /faction admin discount list",
                "carol /faction admin discount faction Red 50", "carol /faction admin discount alice 40",
                "carol /faction admin discount list");

        assertTrue(out.contains("[dave] Incorrect argument for command\n[dave] faction admin disband Red<--[HERE]"), out);
        assertTrue(out.contains("[dave] faction admin discount alice 40<--[HERE]"), out);
        assertTrue(out.contains("[carol] FactionMap config reloaded."), out);
        // Reload replaces the config object, so the instance held before differs from the current
        // one.
        assertNotSame(before, FactionConfig.get());
        // dave's discount line had no effect, so the first list shows no discounts at all.
        assertTrue(out.contains("[carol] No discounts are set. Everyone pays full upkeep."), out);
        assertTrue(out.contains("[carol] Red now pays 50% of normal daily upkeep. Territory purchase price is unchanged."), out);
        assertTrue(out.contains("[alice] [Factions] Your daily upkeep is now 50% of the standard rate."), out);
        assertTrue(out.contains("[carol] alice now pays 40% of normal daily upkeep. Territory purchase price is unchanged."), out);
        assertTrue(out.contains("[alice] Your faction's daily upkeep is now 40% of the standard rate."), out);
        // 196 comes from the claim's 490 daily upkeep at the lower of the two rates: 40% of 490 =
        // 196, even though the faction line shows 50%.
        assertTrue(out.contains("[carol] --- Faction discounts ---\n[carol] Red - 50% of normal, paying 196 diamonds/day\n"
                + "[carol] --- Player discounts ---\n[carol] alice - 40% of normal (leads/among Red)"), out);
        assertEquals(50, discounts.getFactionRate(red));
        assertEquals(40, discounts.getRate(alice));

        // carol is moved onto the beacon position at 0 64 0 before the unclaim runs.
        out = run("carol /faction admin discount faction clear Red", "carol /faction admin discount clear alice",
                "tp carol 0 64 0", "carol /faction admin unclaim", "carol /faction admin disband Red");

        assertTrue(out.contains("[carol] Red no longer has a faction discount. Its leader's personal rate of 40% still applies."), out);
        assertTrue(out.contains("[carol] alice now pays full upkeep."), out);
        assertTrue(out.contains("[carol] Claim removed."), out);
        assertTrue(out.contains("[carol] Disbanded Red and released its territory."), out);
        assertTrue(discounts.getAllFactionRates().isEmpty() && discounts.getAllRates().isEmpty());
        assertTrue(Factionmap.getClaimManager().getAllClaims().isEmpty());
        // The beacon block at 0, 64, 0 is gone once the claim and faction are removed.
        assertTrue(host.server.m_129783_().m_8055_(new BlockPos(0, 64, 0)).m_60795_());
        assertNull(Factionmap.getFactionManager().getFactionByName("Red"));
        // Disbanding also drops alice's membership.
        assertNull(Factionmap.getFactionManager().getPlayerFaction(alice));
    }
}
