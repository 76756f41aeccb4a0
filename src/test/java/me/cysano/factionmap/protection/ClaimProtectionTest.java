/*
 * Checks protection of Red's claim at 0, 0. Outsiders, a member and a trusted member try to mine,
 * place, open a chest and use a lever, and explosions go off inside and outside the claim. Results
 * come from the transcript and from the blocks left in the level.
 */
package me.cysano.factionmap.protection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.cysano.factionmap.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ClaimProtectionTest extends HostTest {

    @Test
    void outsidersAreKeptOutMembersFollowTheirRankAndExplosionsSpareTheClaim() {
        foundAndClaim("alice", "Red", 0, 0);
        Level level = host.server.m_129783_();
        // The glass at 200 64 200 lies outside the claim, so its explosion shows that the
        // explosion itself does break blocks.
        run("give alice glass 9", "give alice chest", "give alice lever", "place alice glass 2 64 2",
                "place alice glass 200 64 200", "place alice chest 3 64 3", "place alice lever 4 64 3");
        for (String p : new String[] {"pcOutA", "pcOutB", "pcOutC", "pcMember", "pcTrusted"}) {
            run("join " + p, "give " + p + " glass 2");
        }
        run("alice /faction invite pcMember", "pcMember /faction accept Red",
                "alice /faction invite pcTrusted", "pcTrusted /faction accept Red", "alice /faction trust pcTrusted");

        // A plain member may open the chest but may not build; of the two member placements, only
        // the trusted one at 7 64 7 should stand.
        String out = run("mine pcOutA 2 64 2", "place pcOutA glass 5 64 5", "use pcOutB 3 64 3", "use pcOutC 4 64 3",
                "use pcMember 3 64 3", "place pcMember glass 6 64 6", "place pcTrusted glass 7 64 7");
        assertTrue(out.contains("mining stopped"), out);
        assertTrue(level.m_8055_(new BlockPos(2, 64, 2)).m_60713_(Blocks.f_50058_), out);
        assertTrue(out.contains("[pcOutA] You do not have permission to build here in Red's territory."), out);
        assertTrue(level.m_8055_(new BlockPos(5, 64, 5)).m_60795_(), out);
        assertTrue(out.contains("[pcOutB] You do not have permission to open containers in Red's territory."), out);
        assertTrue(out.contains("[pcOutC] You do not have permission to use redstone here in Red's territory."), out);
        assertFalse(out.contains("[pcMember] You do not have permission to open"), out);
        assertTrue(out.contains("[pcMember] You do not have permission to build here in Red's territory."), out);
        assertTrue(level.m_8055_(new BlockPos(6, 64, 6)).m_60795_(), out);
        assertTrue(level.m_8055_(new BlockPos(7, 64, 7)).m_60713_(Blocks.f_50058_), out);

        out = run("explode 2 64 2 1", "explode 200 64 200 1");
        // The expected text joins the two results with a newline, so this checks the counts in
        // order: 0 inside the claim, 1 outside it.
        assertTrue(out.contains("exploded 0 blocks\nexploded 1 blocks"), out);
        assertTrue(level.m_8055_(new BlockPos(2, 64, 2)).m_60713_(Blocks.f_50058_), out);
        assertTrue(level.m_8055_(new BlockPos(200, 64, 200)).m_60795_(), out);
    }
}
