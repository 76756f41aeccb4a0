/*
 * Records a war declaration between an attacker and a defender faction, with its declaration time
 * and the moment raiding becomes allowed. The public constructor stamps the current time and adds
 * the cooldown hours from FactionConfig. fromJson restores both timestamps as stored, so a reload
 * does not restart the cooldown. The unlock queries read the system clock on every call instead of
 * caching a result.
 */
package me.cysano.factionmap.data;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.cysano.factionmap.config.FactionConfig;

/**
 * A formal war declaration between two factions. Raiding claims owned by the enemy
 * is only allowed once the war has been active for the configured cooldown.
 */
public class War {

    private final UUID id;
    private final UUID attackerFaction;
    private final UUID defenderFaction;
    private final long declaredAt;
    private final long firstRaidAllowedAt;

    public War(UUID id, UUID attackerFaction, UUID defenderFaction) {
        this.id = id;
        this.attackerFaction = attackerFaction;
        this.defenderFaction = defenderFaction;
        this.declaredAt = System.currentTimeMillis();
        // The long literal makes the product a long; a 24-hour cooldown adds 24 × 3,600,000 =
        // 86,400,000 ms to the declaration time.
        this.firstRaidAllowedAt = declaredAt + (FactionConfig.get().warFirstRaidCooldownHours * 3_600_000L);
    }

    private War(UUID id, UUID attackerFaction, UUID defenderFaction, long declaredAt, long firstRaidAllowedAt) {
        this.id = id;
        this.attackerFaction = attackerFaction;
        this.defenderFaction = defenderFaction;
        this.declaredAt = declaredAt;
        this.firstRaidAllowedAt = firstRaidAllowedAt;
    }

    public UUID getId() {
        return id;
    }

    public UUID getAttackerFaction() {
        return attackerFaction;
    }

    public UUID getDefenderFaction() {
        return defenderFaction;
    }

    public long getDeclaredAt() {
        return declaredAt;
    }

    public long getFirstRaidAllowedAt() {
        return firstRaidAllowedAt;
    }

    public boolean involves(UUID factionId) {
        return attackerFaction.equals(factionId) || defenderFaction.equals(factionId);
    }

    /**
     * Order-independent: it matches whether factionA is the attacker or the defender.
     */
    public boolean isBetween(UUID factionA, UUID factionB) {
        return (attackerFaction.equals(factionA) && defenderFaction.equals(factionB))
                || (attackerFaction.equals(factionB) && defenderFaction.equals(factionA));
    }

    /**
     * Expects one of the two sides: the attacker yields the defender, and any other id, the
     * defender included, yields the attacker.
     */
    public UUID getOther(UUID factionId) {
        return attackerFaction.equals(factionId) ? defenderFaction : attackerFaction;
    }

    public boolean isRaidingUnlocked() {
        return System.currentTimeMillis() >= firstRaidAllowedAt;
    }

    public long getMillisUntilRaidingUnlocked() {
        return Math.max(0, firstRaidAllowedAt - System.currentTimeMillis());
    }

    public long getHoursUntilRaidingUnlocked() {
        // Any fraction of an hour counts as a full hour, so 1 ms left reports 1 hour, while 0 ms
        // reports 0 once raiding is unlocked.
        return wholeHoursRoundedUp(getMillisUntilRaidingUnlocked());
    }

    /** Rounded up to whole hours, so any time left counts: 5,400,000 ms (1.5 h) gives 2. */
    public static long wholeHoursRoundedUp(long millis) {
        // Adding one hour minus 1 ms keeps exact multiples from being bumped: 3,600,000 gives 1,
        // but 3,600,001 gives 2.
        return (millis + 3_599_999L) / 3_600_000L;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id.toString());
        obj.addProperty("attacker", attackerFaction.toString());
        obj.addProperty("defender", defenderFaction.toString());
        obj.addProperty("declaredAt", declaredAt);
        obj.addProperty("firstRaidAllowedAt", firstRaidAllowedAt);
        return obj;
    }

    public static War fromJson(JsonObject obj) {
        return new War(
                UUID.fromString(obj.get("id").getAsString()),
                UUID.fromString(obj.get("attacker").getAsString()),
                UUID.fromString(obj.get("defender").getAsString()),
                obj.get("declaredAt").getAsLong(),
                obj.get("firstRaidAllowedAt").getAsLong());
    }
}
