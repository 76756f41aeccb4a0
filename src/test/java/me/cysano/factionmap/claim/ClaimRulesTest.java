/*
 * Focused checks of the claim rules: discount clamping, rounding, and the lower of the faction and
 * leader rates; ClaimKey's text form; chunk flooring for negative coordinates; vault deposit and
 * withdrawal limits; and how the upkeep sweep handles a short vault and the grace window.
 */
package me.cysano.factionmap.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.ClaimKey;
import me.cysano.factionmap.manager.ClaimManager;
import me.cysano.factionmap.manager.DiscountManager;
import me.cysano.factionmap.manager.VaultManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ClaimRulesTest extends HostTest {

    @Test
    void discountRatesClampRoundUpAndTheLowerOfFactionAndLeaderWins() {
        DiscountManager discounts = Factionmap.getDiscountManager();
        UUID leader = UUID.randomUUID();
        UUID faction = UUID.randomUUID();
        discounts.setRate(leader, 0);
        // A rate of 0 is raised to 1, and 1% of 3 rounds up to 1.
        assertEquals(1, discounts.getRate(leader));
        assertEquals(1, discounts.applyDiscount(leader, 3));
        discounts.setRate(leader, 150);
        // Rates of 150 and 100 both leave no discount, so the full 7 is charged.
        assertFalse(discounts.hasDiscount(leader));
        discounts.setRate(leader, 50);
        // 50% of 7 is 3.5, which rounds up to 4.
        assertEquals(4, discounts.applyDiscount(leader, 7));
        discounts.setRate(leader, 100);
        assertFalse(discounts.hasDiscount(leader));
        assertEquals(7, discounts.applyDiscount(leader, 7));

        discounts.setRate(leader, 60);
        discounts.setFactionRate(faction, 80);
        // The lower rate wins: 60 beats the faction's 80, then the faction's 30 beats 60, and 30%
        // of 490 is 147.
        assertEquals(60, discounts.getEffectiveRate(faction, leader));
        discounts.setFactionRate(faction, 30);
        assertEquals(30, discounts.getEffectiveRate(faction, leader));
        assertEquals(147, discounts.applyDiscount(faction, leader, 490));
    }

    @Test
    void claimKeysParseFromTheLastTwoSemicolons() {
        // Splitting at the last two semicolons lets a dimension id that itself contains ';'
        // survive a round trip.
        assertEquals(new ClaimKey("minecraft:overworld", -3, 5), ClaimKey.deserialize("minecraft:overworld;-3;5"));
        ClaimKey odd = new ClaimKey("mod:a;b", -1, 2);
        assertEquals("mod:a;b;-1;2", odd.serialize());
        assertEquals(odd, ClaimKey.deserialize(odd.serialize()));
    }

    @Test
    void chunkSquaresFloorNegativeBlockCoordinates() {
        // Block -1 floors to chunk -1, not 0. With radius 3 the claim spans chunks -4 to 2, which
        // is blocks -64 to 47 on both axes, so -65 and 48 fall outside.
        foundAndClaim("alice", "Red", -1, -1);
        ClaimManager claims = Factionmap.getClaimManager();
        Level level = host.server.m_129783_();
        Claim claim = claims.getClaimAt(level, new BlockPos(-1, 64, -1));
        assertEquals(new ClaimKey("minecraft:overworld", -1, -1), claim.getBeaconChunk());
        assertEquals(claim, claims.getClaimAt(level, new BlockPos(-64, 64, 47)));
        assertEquals(claim, claims.getClaimAt(level, new BlockPos(47, 64, -64)));
        assertNull(claims.getClaimAt(level, new BlockPos(-65, 64, 0)));
        assertNull(claims.getClaimAt(level, new BlockPos(0, 64, 48)));
        assertEquals(49, claim.getChunkCount());
    }

    @Test
    void vaultDepositTopsUpThenFillsAndReturnsWhatDidNotFitWithdrawTakesWhatIsThere() {
        VaultManager vaults = Factionmap.getVaultManager();
        UUID faction = UUID.randomUUID();
        // Both deposits fit, so each returns 0; the first slot is topped up to 64 and the other 16
        // go to the next slot.
        assertEquals(0, vaults.depositDiamonds(faction, 50));
        assertEquals(0, vaults.depositDiamonds(faction, 30));
        assertEquals(64, vaults.getVault(faction).m_8020_(0).m_41613_());
        assertEquals(16, vaults.getVault(faction).m_8020_(1).m_41613_());
        // With 80 already stored, a full vault's worth overflows by exactly 80, and once the vault
        // is full every further diamond comes back.
        assertEquals(80, vaults.depositDiamonds(faction, VaultManager.VAULT_SIZE * 64));
        assertEquals(VaultManager.VAULT_SIZE * 64, vaults.countDiamonds(faction));
        assertEquals(100, vaults.depositDiamonds(faction, 100));
        assertEquals(10, vaults.withdrawDiamonds(faction, 10));
        // A withdrawal larger than the stock returns only what is there: 54 × 64 = 3456, minus 10,
        // is 3446.
        assertEquals(VaultManager.VAULT_SIZE * 64 - 10, vaults.withdrawDiamonds(faction, 5000));
        assertEquals(0, vaults.countDiamonds(faction));
    }

    @Test
    void sweepHandsBackAPartialVaultWithdrawal() {
        foundAndClaim("alice", "Red", 0, 0);
        Claim claim = Factionmap.getClaimManager().getAllClaims().iterator().next();
        // 100 diamonds cannot cover the 490 due, so the sweep lapses the claim and the vault ends
        // with all 100.
        Factionmap.getVaultManager().depositDiamonds(claim.getFactionId(), 100);
        claim.setNextUpkeepDue(0);
        run("tick 100");
        assertEquals(100, Factionmap.getVaultManager().countDiamonds(claim.getFactionId()));
        assertTrue(claim.isUpkeepLapsed());
    }

    @Test
    void graceWindowCountsFromTheMissedDueTime() {
        foundAndClaim("alice", "Red", 0, 0);
        Claim claim = Factionmap.getClaimManager().getAllClaims().iterator().next();
        FactionConfig.get().upkeepGraceHours = 3;
        // Due two hours ago: a 3-hour grace still holds, but a 1-hour grace has run out, because
        // the window counts from the due time.
        claim.setNextUpkeepDue(System.currentTimeMillis() - 2 * 3_600_000L);
        run("tick 100");
        assertFalse(claim.isUpkeepLapsed());
        FactionConfig.get().upkeepGraceHours = 1;
        run("tick 100");
        assertTrue(claim.isUpkeepLapsed());
    }
}
