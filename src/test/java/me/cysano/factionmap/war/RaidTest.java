/*
 * Covers raids; before every test, Red and Blue each found a faction with a claim. Scheduling is
 * refused against a faction without land, before war, while the war is young, outside the
 * lead-time window, and when a raid is already planned. A started raid fails once its end time
 * passes, and mining Blue's beacon during a raid captures the claim. Times are moved by editing
 * the saved war files and reloading them instead of waiting.
 */
package me.cysano.factionmap.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.Raid;
import me.cysano.factionmap.manager.WarManager;
import me.cysano.factionmap.registry.ModBlocks;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RaidTest extends HostTest {

    @BeforeEach
    void redAndBlueHoldLand() {
        foundAndClaim("alice", "Red", 0, 0);
        foundAndClaim("bob", "Blue", 200, 0);
    }

    @Test
    void declareRaidRefusesUntilTheWarAllowsItThenSchedules() throws IOException {
        String out = run("join carol", "give carol diamond 64", "carol /create faction Green",
                "alice /declare raid Green 5", "alice /declare raid Blue 5", "alice /declare war Blue");
        // Half an hour ahead is 0 whole hours, which the refusal reports as 1 more hours.
        rewrite("wars.json", "firstRaidAllowedAt", 1_800_000L);
        out += run("alice /declare raid Blue 5");
        assertTrue(out.contains("[alice] Green holds no territory to raid."), out);
        assertTrue(out.contains("[alice] You must declare war first: /declare war Blue"), out);
        assertTrue(out.contains("[alice] The war is too young. Raiding unlocks in 1 more hours."), out);

        // A time in the past unlocks raiding. 2 and 49 hours fall outside the 3 to 48 hour window,
        // 5 schedules, and 6 would be a second raid on Blue.
        rewrite("wars.json", "firstRaidAllowedAt", -1000);
        out = run("alice /declare raid Blue 2", "alice /declare raid Blue 49", "alice /declare raid Blue 5",
                "alice /declare raid Blue 6");
        assertTrue(out.contains("[alice] Raids must be scheduled at least 3 hours in advance."), out);
        assertTrue(out.contains("[alice] Raids can be scheduled at most 48 hours in advance."), out);
        String notice = "[Raid] Red will attack Blue at 200, 0 in 5.0 hours. Duration: 60 minutes.";
        assertTrue(out.contains("[alice] " + notice) && out.contains("[bob] " + notice), out);
        assertTrue(out.contains("[alice] You already have a raid scheduled against Blue."), out);
        assertEquals(1, Factionmap.getWarManager().getAllRaids().size());
    }

    @Test
    void raidStartsOnScheduleAndFailsWhenItsTimeRunsOut() throws IOException {
        String out = startRaid();
        assertTrue(out.contains("[alice] [Factions] RAID STARTED: Red is attacking Blue at 200, 0. Duration: 60 minutes."), out);
        assertTrue(out.contains("[bob] [Factions] RAID STARTED"), out);
        Raid raid = Factionmap.getWarManager().getAllRaids().iterator().next();
        assertTrue(raid.isActive());

        // With the end already passed, the next ticks close the raid as failed, and the declare
        // right after meets the new cooldown.
        rewrite("raids.json", "scheduledEnd", -1000);
        out = run("tick 40", "alice /declare raid Blue 0");
        String over = "[Factions] Raid over. Red failed to destroy the beacon and cannot raid Blue for 24 hours.";
        assertTrue(out.contains("[alice] " + over) && out.contains("[bob] " + over), out);
        // Whole hours left plus one: 25 when the refusal comes in the same millisecond as the failure.
        assertTrue(out.matches("(?s).*\\[alice\\] You cannot raid Blue for another 2[45] hours\\..*"), out);
        assertEquals(Raid.State.FAILED, Factionmap.getWarManager().getRaid(raid.getId()).getState());
    }

    @Test
    void breakingTheBeaconDuringTheRaidCapturesTheClaim() {
        BlockPos beacon = new BlockPos(200, 64, 0);
        // The claim is fetched once, before the capture, so the asserts show that this same object
        // changed owner and lost its protection.
        Claim claim = Factionmap.getClaimManager().getClaimByBeacon(host.server.m_129783_(), beacon);
        // Outside a raid, mining Blue's beacon is stopped.
        String out = run("mine alice 200 64 0");
        assertTrue(out.contains("mining stopped"), out);

        out = startRaid() + run("mine alice 200 64 0");
        assertTrue(out.contains("[broadcast] [Factions] Red has destroyed Blue's beacon and taken the territory!"), out);
        assertTrue(out.contains("[alice] Territory captured. The claim is yours - deposit"), out);
        assertEquals(Factionmap.getFactionManager().getFactionByName("Red").getId(), claim.getFactionId());
        assertFalse(claim.isProtected());
        // The beacon block stays in place even though it was mined during the capture.
        assertTrue(host.server.m_129783_().m_8055_(beacon).m_60713_(ModBlocks.FACTION_BEACON.get()), out);
        assertEquals(Raid.State.SUCCESS, Factionmap.getWarManager().getAllRaids().iterator().next().getState());
    }

    /**
     * With no wait and no minimum lead time, the raid declared 0 hours out starts during the 40
     * ticks.
     */
    private String startRaid() {
        FactionConfig.get().warFirstRaidCooldownHours = 0;
        FactionConfig.get().raidMinScheduleHours = 0;
        return run("alice /declare war Blue", "alice /declare raid Blue 0", "tick 40");
    }

    /** Moves a saved war-manager time to fromNow milliseconds from now and reloads it. */
    private void rewrite(String file, String field, long fromNow) throws IOException {
        WarManager wars = Factionmap.getWarManager();
        // Saving first writes the current state, so only the chosen field differs after the edit
        // and reload.
        wars.save();
        Path path = gameDir.resolve("config/factionmap-data/" + file);
        long time = System.currentTimeMillis() + fromNow;
        // The pattern needs the field written with one space after the colon and digits only.
        // replaceAll rewrites every entry that has the field, so with several wars or raids all of
        // them get the same time.
        Files.writeString(path, Files.readString(path).replaceAll("\"" + field + "\": \\d+", "\"" + field + "\": " + time));
        wars.load();
    }
}
