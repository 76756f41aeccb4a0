/*
 * Calls WarManager and FactionManager directly to pin the result each refusal returns and the
 * order the checks run in. Each call is arranged so that one check fails after the checks before
 * it pass. Factions come from the faction helper without land, except Blue in the raid case.
 */
package me.cysano.factionmap.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;
import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.manager.FactionManager;
import me.cysano.factionmap.manager.FactionManager.AllyResult;
import me.cysano.factionmap.manager.WarManager;
import me.cysano.factionmap.manager.WarManager.RaidResult;
import me.cysano.factionmap.manager.WarManager.WarResult;

import org.junit.jupiter.api.Test;

class WarRulesTest extends HostTest {

    @Test
    void declareWarRefusesInOrder() {
        WarManager wars = Factionmap.getWarManager();
        UUID red = faction("Red"), blue = faction("Blue"), green = faction("Green"), gold = faction("Gold");
        UUID ghost = UUID.randomUUID();
        // The same unknown id on both sides gives SELF rather than NO_SUCH_FACTION, so the self
        // check runs first.
        assertEquals(WarResult.SELF, wars.declareWar(ghost, ghost));
        assertEquals(WarResult.NO_SUCH_FACTION, wars.declareWar(red, ghost));
        assertEquals(WarResult.DECLARED, wars.declareWar(red, blue));
        ally(red, blue);
        ally(red, green);
        // Blue and Red are now both at war and allied, and ALREADY_AT_WAR wins, even asked from
        // Blue's side.
        assertEquals(WarResult.ALREADY_AT_WAR, wars.declareWar(blue, red));
        assertEquals(WarResult.ALLIED, wars.declareWar(red, green));
        // With a cap of one war, Red, already at war with Blue, can't declare again, and Gold
        // can't attack Blue for the same reason. Gold and Green have no wars, so theirs is
        // declared.
        FactionConfig.get().maxWarsPerFaction = 1;
        assertEquals(WarResult.LIMIT_REACHED, wars.declareWar(red, gold));
        assertEquals(WarResult.LIMIT_REACHED, wars.declareWar(gold, blue));
        assertEquals(WarResult.DECLARED, wars.declareWar(gold, green));
    }

    @Test
    void scheduleRaidRefusesInOrder() {
        foundAndClaim("bob", "Blue", 200, 0);
        WarManager wars = Factionmap.getWarManager();
        FactionManager factions = Factionmap.getFactionManager();
        UUID red = faction("Red"), green = faction("Green"), blue = factions.getFactionByName("Blue").getId();
        UUID claim = Factionmap.getClaimManager().getFactionClaims(blue).get(0).getId();
        UUID ghost = UUID.randomUUID();
        // The unknown claim id is passed while earlier checks decide the result, so these checks
        // come before the claim lookup.
        assertEquals(RaidResult.NOT_AT_WAR, wars.scheduleRaid(red, blue, ghost, 1));
        wars.declareWar(red, blue);
        assertEquals(RaidResult.WAR_TOO_YOUNG, wars.scheduleRaid(red, blue, ghost, 1));
        FactionConfig.get().warFirstRaidCooldownHours = 0;
        wars.declareWar(green, blue);
        assertEquals(RaidResult.TOO_SOON, wars.scheduleRaid(green, blue, ghost, 1));
        assertEquals(RaidResult.TOO_FAR_OUT, wars.scheduleRaid(green, blue, ghost, 49));
        assertEquals(RaidResult.NO_TARGET_CLAIM, wars.scheduleRaid(green, blue, ghost, 5));
        assertEquals(RaidResult.SCHEDULED, wars.scheduleRaid(green, blue, claim, 5));
        // Passing the unknown claim again still gives ALREADY_SCHEDULED, so that check also comes
        // before the claim lookup.
        assertEquals(RaidResult.ALREADY_SCHEDULED, wars.scheduleRaid(green, blue, ghost, 5));
        wars.save();
        // A cooldown keyed attacker>defender, ending an hour from now, is saved and reloaded.
        // ON_COOLDOWN then beats the raid that is already scheduled, so the cooldown check comes
        // earlier.
        Factionmap.getPersistence().saveRaidCooldowns(Map.of(green + ">" + blue, System.currentTimeMillis() + 3_600_000L));
        wars.load();
        assertEquals(RaidResult.ON_COOLDOWN, wars.scheduleRaid(green, blue, ghost, 5));
    }

    @Test
    void allyRequestsExpireRepeatAndRespectTheCap() {
        FactionManager factions = Factionmap.getFactionManager();
        UUID red = faction("Red"), blue = faction("Blue"), green = faction("Green");
        assertEquals(AllyResult.SENT, factions.requestAlly(green, red));
        assertEquals(AllyResult.ALREADY_PENDING, factions.requestAlly(green, red));
        // Red reaches the cap of one ally, so requests in either direction fail, as does Red
        // accepting Green's pending request; that request stays pending.
        FactionConfig.get().maxAlliesPerFaction = 1;
        ally(red, blue);
        assertEquals(AllyResult.LIMIT_REACHED, factions.requestAlly(red, green));
        assertEquals(AllyResult.LIMIT_REACHED, factions.requestAlly(green, red));
        assertFalse(factions.acceptAlly(red, green));
        assertEquals(1, factions.getIncomingAllyRequests(red).size());
        FactionConfig.get().allyRequestExpiryHours = -1;
        // At a cap of 0, Blue, which has one ally, can still send a request. The negative expiry
        // makes that request expire at once, so it can't be accepted.
        FactionConfig.get().maxAlliesPerFaction = 0;
        assertEquals(AllyResult.SENT, factions.requestAlly(blue, green));
        assertFalse(factions.acceptAlly(green, blue));
        assertFalse(factions.areAllied(green, blue));
    }

    private static UUID faction(String name) {
        return Factionmap.getFactionManager().createFaction(name, UUID.randomUUID()).orElseThrow().getId();
    }

    /**
     * Two crossing requests make the alliance, and the second one returns ACCEPTED.
     */
    private static void ally(UUID a, UUID b) {
        Factionmap.getFactionManager().requestAlly(a, b);
        assertEquals(AllyResult.ACCEPTED, Factionmap.getFactionManager().requestAlly(b, a));
    }
}
