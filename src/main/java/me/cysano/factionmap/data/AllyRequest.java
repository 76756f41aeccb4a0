/*
 * Records a pending alliance proposal from one faction to another, with an absolute expiry time in
 * epoch milliseconds. The public constructor sets the expiry from the config when the request is
 * made. fromJson uses the private constructor to restore the stored expiry, so reloading never
 * extends a request.
 */
package me.cysano.factionmap.data;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.cysano.factionmap.config.FactionConfig;

public class AllyRequest {
    private final UUID fromFaction;
    private final UUID toFaction;
    private final long expiresAt;

    public AllyRequest(UUID fromFaction, UUID toFaction) {
        this.fromFaction = fromFaction;
        this.toFaction = toFaction;
        // The long literal keeps the product from overflowing an int: 48 hours gives 172,800,000
        // ms. Later config changes do not affect requests that already exist.
        this.expiresAt = System.currentTimeMillis() + FactionConfig.get().allyRequestExpiryHours * 3_600_000L;
    }

    private AllyRequest(UUID fromFaction, UUID toFaction, long expiresAt) {
        this.fromFaction = fromFaction;
        this.toFaction = toFaction;
        this.expiresAt = expiresAt;
    }

    public UUID getFromFaction() { return fromFaction; }
    public UUID getToFaction() { return toFaction; }
    public long getExpiresAt() { return expiresAt; }

    public boolean isExpired() {
        // Uses a strict comparison, so a request is still valid at exactly expiresAt.
        return System.currentTimeMillis() > expiresAt;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("from", fromFaction.toString());
        obj.addProperty("to", toFaction.toString());
        obj.addProperty("expiresAt", expiresAt);
        return obj;
    }

    /**
     * Reads the same three keys that toJson writes. A missing key makes get return null and
     * throws, and a malformed id throws IllegalArgumentException.
     */
    public static AllyRequest fromJson(JsonObject obj) {
        return new AllyRequest(
                UUID.fromString(obj.get("from").getAsString()),
                UUID.fromString(obj.get("to").getAsString()),
                obj.get("expiresAt").getAsLong());
    }
}
