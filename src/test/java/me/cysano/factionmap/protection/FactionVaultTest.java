/*
 * Follows a faction vault from placing to dismantling. A placement next to glass is expected to
 * fail, and the one at 5 64 5 binds the vault to Red. alice fills it through its menu, bob is
 * refused, and mining one part removes all of it. The vault spans several blocks, one per
 * VaultPart at that part's dx and dy from the placed spot, all facing south here.
 */
package me.cysano.factionmap.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.block.FactionVaultBlock;
import me.cysano.factionmap.block.VaultPart;
import me.cysano.factionmap.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class FactionVaultTest extends HostTest {

    @Test
    void placesBindsFillsAndDismantlesTheVault() {
        String out = run("join alice", "join bob", "give alice diamond 100", "alice /create faction Red",
                "give alice faction_vault 2", "give alice glass", "place alice glass 11 64 0",
                "place alice faction_vault 10 64 0", "place alice faction_vault 5 64 5");
        Level level = host.server.m_129783_();
        assertFalse(level.m_8055_(new BlockPos(10, 64, 0)).m_60713_(ModBlocks.FACTION_VAULT.get()), out);
        assertTrue(out.contains("[alice] Faction Vault bound to Red. Diamonds stored here pay upkeep"
                + " for every claim you own."), out);
        for (VaultPart part : VaultPart.values()) {
            BlockState state = level.m_8055_(new BlockPos(5 + part.dx(), 64 + part.dy(), 5));
            assertEquals(part, state.m_61143_(FactionVaultBlock.PART));
            assertEquals(Direction.SOUTH, state.m_61143_(FactionVaultBlock.FACING));
        }

        // 6 65 5 is not the placed block, yet opening there reaches the same vault; slots 0 and 1
        // get 10 and 5 diamonds, 15 in all.
        out = run("use alice 6 65 5", "put alice 0 diamond 10", "put alice 1 diamond 5", "close alice",
                "alice /faction vault", "use bob 5 64 5");
        assertTrue(out.contains("[alice] Vault: 15 diamonds"), out);
        assertTrue(out.contains("[bob] Only Red's leader and trusted members can open this vault."), out);
        assertEquals(15, Factionmap.getVaultManager().countDiamonds(
                Factionmap.getFactionManager().getFactionByName("Red").getId()));

        out = run("mine alice 4 64 5");
        for (VaultPart part : VaultPart.values()) {
            assertTrue(level.m_8055_(new BlockPos(5 + part.dx(), 64 + part.dy(), 5)).m_60795_(), out);
        }
        // Exactly one drop for the whole vault, centred on the placed block rather than on the
        // mined part at 4 64 5.
        assertEquals(1, out.split("dropped", -1).length - 1, out);
        assertTrue(out.contains("dropped 1 faction_vault at 5.5 64.5 5.5"), out);
    }
}
