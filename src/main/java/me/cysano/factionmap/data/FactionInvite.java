/*
 * Records a pending invitation, made by sender, for target to join a faction, with an absolute
 * expiry time in epoch milliseconds. The public constructor fixes the expiry from
 * inviteExpiryHours at creation time. fromJson restores the stored expiry through the private
 * constructor, so loading never extends an invite.
 */
package me.cysano.factionmap.data;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.cysano.factionmap.config.FactionConfig;

public class FactionInvite {
    private final UUID factionId;
    private final UUID target;
    private final UUID sender;
    private final long expiresAt;

    public FactionInvite(UUID factionId, UUID target, UUID sender) {
        this.factionId = factionId;
        this.target = target;
        this.sender = sender;
        // The long literal keeps the product from overflowing an int: 24 hours gives 86,400,000
        // ms.
        this.expiresAt = System.currentTimeMillis() + FactionConfig.get().inviteExpiryHours * 3_600_000L;
    }

    private FactionInvite(UUID factionId, UUID target, UUID sender, long expiresAt) {
        this.factionId = factionId;
        this.target = target;
        this.sender = sender;
        this.expiresAt = expiresAt;
    }

    public UUID getFactionId() { return factionId; }
    public UUID getTarget() { return target; }
    public UUID getSender() { return sender; }
    public long getExpiresAt() { return expiresAt; }

    public boolean isExpired() {
        // Strict comparison: an invite still counts as valid at exactly expiresAt.
        return System.currentTimeMillis() > expiresAt;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("faction", factionId.toString());
        obj.addProperty("target", target.toString());
        obj.addProperty("sender", sender.toString());
        obj.addProperty("expiresAt", expiresAt);
        return obj;
    }

    /**
     * Reads the keys toJson writes; a missing key makes get return null and throws, and a
     * malformed id throws IllegalArgumentException.
     */
    public static FactionInvite fromJson(JsonObject obj) {
        return new FactionInvite(
                UUID.fromString(obj.get("faction").getAsString()),
                UUID.fromString(obj.get("target").getAsString()),
                UUID.fromString(obj.get("sender").getAsString()),
                obj.get("expiresAt").getAsLong());
    }
}
