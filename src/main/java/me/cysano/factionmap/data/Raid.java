/*
 * Holds one raid: both factions, the target claim, fixed start and end times in epoch
 * milliseconds, a mutable lifecycle state and the reminder thresholds already announced. The
 * public constructor derives the end from start plus duration and always begins in SCHEDULED. The
 * private constructor, used only by fromJson, restores the stored end and state as-is. State
 * changes come from callers through setState; the class itself only reports them. toJson and
 * fromJson round-trip every field, including reminders, so reminders already announced are not
 * repeated after a reload.
 */
package me.cysano.factionmap.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Scheduled raid targeting a claim owned by a defending faction.
 */
public class Raid {

    /**
     * isPending covers SCHEDULED, isActive covers ACTIVE, and isFinished treats the remaining
     * three as terminal.
     */
    public enum State { SCHEDULED, ACTIVE, SUCCESS, FAILED, CANCELLED }

    private final UUID id;
    private final UUID attackerFaction;
    private final UUID defenderFaction;
    private final UUID targetClaimId;
    private final long scheduledStart;
    private final long scheduledEnd;
    private State state;

    /** Reminder thresholds already announced (minutes before start). */
    private final Set<Integer> remindersSent = new HashSet<>();

    public Raid(UUID id, UUID attackerFaction, UUID defenderFaction, UUID targetClaimId,
                long scheduledStart, long durationMillis) {
        this.id = id;
        this.attackerFaction = attackerFaction;
        this.defenderFaction = defenderFaction;
        this.targetClaimId = targetClaimId;
        this.scheduledStart = scheduledStart;
        // For example, a start of 1,000,000 with a duration of 600,000 gives an end of 1,600,000.
        this.scheduledEnd = scheduledStart + durationMillis;
        this.state = State.SCHEDULED;
    }

    /** Deserialization constructor — preserves the stored state. */
    private Raid(UUID id, UUID attackerFaction, UUID defenderFaction, UUID targetClaimId,
                 long scheduledStart, long scheduledEnd, State state) {
        this.id = id;
        this.attackerFaction = attackerFaction;
        this.defenderFaction = defenderFaction;
        this.targetClaimId = targetClaimId;
        this.scheduledStart = scheduledStart;
        this.scheduledEnd = scheduledEnd;
        this.state = state;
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

    public UUID getTargetClaimId() {
        return targetClaimId;
    }

    public long getScheduledStart() {
        return scheduledStart;
    }

    public long getScheduledEnd() {
        return scheduledEnd;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isActive() {
        return state == State.ACTIVE;
    }

    public boolean isPending() {
        return state == State.SCHEDULED;
    }

    public boolean isFinished() {
        return state == State.SUCCESS || state == State.FAILED || state == State.CANCELLED;
    }

    /**
     * True when the id matches either side; a null id returns false because equals(null) is false.
     */
    public boolean involves(UUID factionId) {
        return attackerFaction.equals(factionId) || defenderFaction.equals(factionId);
    }

    public long getMillisUntilStart() {
        // Clamped at zero, so once the start has passed this reads 0 instead of going negative;
        // getMillisRemaining does the same after the end.
        return Math.max(0, scheduledStart - System.currentTimeMillis());
    }

    public long getMillisRemaining() {
        return Math.max(0, scheduledEnd - System.currentTimeMillis());
    }

    /**
     * Returns true only the first time a threshold is marked, which lets a caller announce each
     * reminder once: marking 5 twice returns true, then false.
     */
    public boolean markReminderSent(int minutesBefore) {
        return remindersSent.add(minutesBefore);
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id.toString());
        obj.addProperty("attacker", attackerFaction.toString());
        obj.addProperty("defender", defenderFaction.toString());
        obj.addProperty("targetClaim", targetClaimId.toString());
        obj.addProperty("scheduledStart", scheduledStart);
        obj.addProperty("scheduledEnd", scheduledEnd);
        obj.addProperty("state", state.name());
        JsonArray arr = new JsonArray();
        // HashSet order is unspecified, so the array order can differ between saves; only
        // membership matters on load.
        remindersSent.forEach(arr::add);
        obj.add("remindersSent", arr);
        return obj;
    }

    /**
     * A missing required key, a malformed UUID or an unknown state name makes this throw.
     * remindersSent is optional, so objects without it load with an empty set.
     */
    public static Raid fromJson(JsonObject obj) {
        Raid raid = new Raid(
                UUID.fromString(obj.get("id").getAsString()),
                UUID.fromString(obj.get("attacker").getAsString()),
                UUID.fromString(obj.get("defender").getAsString()),
                UUID.fromString(obj.get("targetClaim").getAsString()),
                obj.get("scheduledStart").getAsLong(),
                obj.get("scheduledEnd").getAsLong(),
                State.valueOf(obj.get("state").getAsString()));
        if (obj.has("remindersSent")) {
            for (JsonElement el : obj.getAsJsonArray("remindersSent")) {
                raid.remindersSent.add(el.getAsInt());
            }
        }
        return raid;
    }
}
