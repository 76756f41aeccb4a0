/*
 * Checks that the data files under the data folder carry the mod's state across a stop and start
 * of the host server. One case builds factions, an invite, an alliance offer, claims, a war, a won
 * raid, discounts and vault diamonds, then checks each after a restart. The others damage files
 * between a stop and the next start, and expect backups or the remaining good entries to load.
 */
package me.cysano.factionmap.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Raid;
import me.cysano.factionmap.manager.WarManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;

class SaveLoadTest extends HostTest {

    /**
     * Data folder relative to gameDir; each file path below is DATA plus the file's name.
     */
    private static final String DATA = "config/factionmap-data/";

    @Test
    void everyDataFileSurvivesStopAndStart() {
        foundAndClaim("alice", "Red", 0, 0);
        foundAndClaim("bob", "Blue", 1000, 0);
        // Zero wait and zero lead time let the raid declared 0 hours out start by tick 40.
        FactionConfig.get().warFirstRaidCooldownHours = 0;
        FactionConfig.get().raidMinScheduleHours = 0;
        // alice then mines at 1000 64 0 inside Blue's claim, which the asserts show ends up Red's,
        // and op1 sets one player discount and one faction discount.
        run("join carol", "join op1 op", "alice /faction invite carol", "bob /ally Red",
                "alice /declare war Blue", "alice /declare raid Blue 0", "tick 40", "tp alice 1000 64 1",
                "mine alice 1000 64 0", "op1 /faction admin discount alice 40",
                "op1 /faction admin discount faction Blue 70", "tp alice 3 64 3", "give alice faction_vault",
                "place alice faction_vault 3 64 3", "use alice 3 64 3", "put alice 0 diamond 64", "close alice");
        UUID red = Factionmap.getFactionManager().getFactionByName("Red").getId();
        UUID blue = Factionmap.getFactionManager().getFactionByName("Blue").getId();
        UUID alice = host.player("alice").m_20148_();

        // The checks below pass only if each store was written on stop and read back on start.
        host.stopServer();
        host.startServer();
        String out = run("join alice", "join carol");

        assertTrue(out.contains("[alice] Faction: Red (1 members)"), out);
        assertTrue(out.contains("[alice] Blue has offered an alliance. /ally accept Blue | /ally decline Blue"), out);
        assertTrue(out.contains("[carol] You have been invited to Red. /faction accept Red"), out);
        assertEquals(red, Factionmap.getFactionManager().getPlayerFaction(alice).getId());
        assertNotNull(Factionmap.getFactionManager().getFaction(blue));
        // Red's first claim plus the one taken from Blue in the raid.
        assertEquals(2, Factionmap.getClaimManager().getAllClaims().size());
        assertEquals(red, Factionmap.getClaimManager().getClaimAt(host.server.m_129783_(), new BlockPos(1000, 64, 0)).getFactionId());
        WarManager wars = Factionmap.getWarManager();
        assertNotNull(wars.getWar(red, blue));
        assertEquals(Raid.State.SUCCESS, wars.getAllRaids().iterator().next().getState());
        assertTrue(wars.getRaidCooldownRemaining(red, blue) > 0);
        assertEquals(40, Factionmap.getDiscountManager().getRate(alice));
        assertEquals(70, Factionmap.getDiscountManager().getFactionRate(blue));
        assertEquals(64, Factionmap.getVaultManager().countDiamonds(red));
    }

    @Test
    void corruptFactionsAndVaultFilesFallBackToTheirBackups() throws Exception {
        foundAndClaim("alice", "Red", 0, 0);
        UUID red = Factionmap.getFactionManager().getFactionByName("Red").getId();
        Factionmap.getVaultManager().depositDiamonds(red, 10);
        // The faction and its 10 diamonds go through two stops before the damage; the asserts
        // expect them back from backups once the main files are unreadable.
        host.stopServer();
        host.startServer();
        host.stopServer();
        Files.writeString(gameDir.resolve(DATA + "factions.json"), "[{garbage");
        Files.writeString(gameDir.resolve(DATA + "vaults.dat"), "garbage");
        host.startServer();

        assertNotNull(Factionmap.getFactionManager().getFaction(red));
        assertEquals(10, Factionmap.getVaultManager().countDiamonds(red));
    }

    @Test
    void aBadEntryIsSkippedAndTheRestLoad() throws Exception {
        foundAndClaim("alice", "Red", 0, 0);
        UUID red = Factionmap.getFactionManager().getFactionByName("Red").getId();
        Factionmap.getVaultManager().depositDiamonds(red, 10);
        host.stopServer();

        // Copies a real saved claim and breaks only its id, so exactly one claim entry should fail
        // to load.
        JsonObject badClaim = JsonParser.parseString(Files.readString(gameDir.resolve(DATA + "claims.json")))
                .getAsJsonArray().get(0).getAsJsonObject();
        badClaim.addProperty("id", "not-a-uuid");
        prepend("claims.json", badClaim);
        // A faction entry holding only a name; it should be skipped while Red still loads.
        prepend("factions.json", JsonParser.parseString("{\"name\":\"Broken\"}"));
        CompoundTag vaults;
        // vaults.dat is rewritten with a bad key first, built from Red's stored value, followed by
        // Red's real entry under its id.
        try (InputStream in = Files.newInputStream(gameDir.resolve(DATA + "vaults.dat"))) {
            vaults = NbtIo.m_128939_(in);
        }
        CompoundTag badFirst = new CompoundTag();
        badFirst.m_128365_("not-a-uuid", vaults.m_128423_(red.toString()).m_6426_());
        badFirst.m_128365_(red.toString(), vaults.m_128423_(red.toString()));
        try (OutputStream out = Files.newOutputStream(gameDir.resolve(DATA + "vaults.dat"))) {
            NbtIo.m_128947_(badFirst, out);
        }
        host.startServer();

        assertEquals(1, Factionmap.getFactionManager().getAllFactions().size());
        assertNotNull(Factionmap.getFactionManager().getFaction(red));
        assertEquals(1, Factionmap.getClaimManager().getAllClaims().size());
        assertEquals(10, Factionmap.getVaultManager().countDiamonds(red));
    }

    /**
     * Rewrites a JSON array file with the bad entry first and the old entries after it, so a
     * loader meets the bad entry before any good one. The file must already hold an array, because
     * getAsJsonArray throws otherwise.
     */
    private void prepend(String file, JsonElement bad) throws IOException {
        JsonArray entries = new JsonArray();
        entries.add(bad);
        entries.addAll(JsonParser.parseString(Files.readString(gameDir.resolve(DATA + file))).getAsJsonArray());
        Files.writeString(gameDir.resolve(DATA + file), entries.toString());
    }
}
