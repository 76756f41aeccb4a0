/*
 * Claim keeps a claim's owner, beacon position, radius and upkeep state. The chunk set is always
 * derived from the beacon position and radius by rebuildChunks and is never written to JSON. New
 * claims set createdAt to now and their first upkeep date one interval later. fromJson restores
 * stored values, uses defaults for missing optional keys, then rebuilds the chunks. Cost, refund
 * and days-left figures read the current config on every call.
 */
package me.cysano.factionmap.data;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import me.cysano.factionmap.config.FactionConfig;

import net.minecraft.core.BlockPos;

/**
 * A square land claim grown around a beacon. The square spans
 * {@code (2 * radius + 1) ^ 2} chunks centred on the chunk containing the
 * beacon.
 */
public class Claim {
    private final UUID id;
    private UUID factionId;
    private final String dimension;
    private final BlockPos beaconPos;
    private final int radius;
    /**
     * Derived from beaconPos and radius and kept in insertion order. getChunks hands out this live
     * set itself.
     */
    private final Set<ClaimKey> chunks = new LinkedHashSet<>();

    /**
     * The setters clamp this at zero, but fromJson assigns the stored value directly.
     */
    private int upkeepBalance;
    private long nextUpkeepDue;
    private boolean upkeepLapsed;
    private int originalCost;
    private final long createdAt;

    public Claim(UUID id, UUID factionId, String dimension, BlockPos beaconPos, int radius, int originalCost) {
        this.id = id;
        this.factionId = factionId;
        this.dimension = dimension;
        this.beaconPos = beaconPos.m_7949_();
        this.radius = radius;
        this.originalCost = originalCost;
        this.createdAt = System.currentTimeMillis();
        // The first payment falls due one full upkeep interval after the claim is created.
        this.nextUpkeepDue = this.createdAt + FactionConfig.get().upkeepIntervalMillis();
        rebuildChunks();
    }

    /**
     * Builds no chunks and leaves the upkeep fields at their defaults; fromJson must fill them and
     * call rebuildChunks.
     */
    private Claim(UUID id, UUID factionId, String dimension, BlockPos beaconPos, int radius, long createdAt) {
        this.id = id;
        this.factionId = factionId;
        this.dimension = dimension;
        this.beaconPos = beaconPos.m_7949_();
        this.radius = radius;
        this.createdAt = createdAt;
    }

    /**
     * The values from m_123341_ and m_123343_ are shifted right by 4, which is floor division by
     * 16: 35 gives 2 and -1 gives -1. With radius 3 each loop covers centre-3 to centre+3, so 49
     * keys are added. Radius 0 adds only the centre chunk, and a negative radius leaves the set
     * empty.
     */
    public final void rebuildChunks() {
        chunks.clear();
        int cx = beaconPos.m_123341_() >> 4;
        int cz = beaconPos.m_123343_() >> 4;
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                chunks.add(new ClaimKey(dimension, x, z));
            }
        }
    }

    public UUID getId() {
        return id;
    }

    public UUID getFactionId() {
        return factionId;
    }

    public void setFactionId(UUID factionId) {
        this.factionId = factionId;
    }

    public String getDimension() {
        return dimension;
    }

    public BlockPos getBeaconPos() {
        return beaconPos;
    }

    public int getRadius() {
        return radius;
    }

    public Set<ClaimKey> getChunks() {
        return chunks;
    }

    public int getChunkCount() {
        return chunks.size();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Computes the same centre key that rebuildChunks loops around.
     */
    public ClaimKey getBeaconChunk() {
        return new ClaimKey(dimension, beaconPos.m_123341_() >> 4, beaconPos.m_123343_() >> 4);
    }

    public int getUpkeepBalance() {
        return upkeepBalance;
    }

    public void setUpkeepBalance(int upkeepBalance) {
        this.upkeepBalance = Math.max(0, upkeepBalance);
    }

    public void addUpkeep(int diamonds) {
        // A negative amount deducts, and the result is floored at 0: a balance of 30 plus -50
        // becomes 0.
        this.upkeepBalance = Math.max(0, this.upkeepBalance + diamonds);
    }

    public long getNextUpkeepDue() {
        return nextUpkeepDue;
    }

    public void setNextUpkeepDue(long nextUpkeepDue) {
        this.nextUpkeepDue = nextUpkeepDue;
    }

    public boolean isUpkeepLapsed() {
        return upkeepLapsed;
    }

    public void setUpkeepLapsed(boolean upkeepLapsed) {
        this.upkeepLapsed = upkeepLapsed;
    }

    public int getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(int originalCost) {
        this.originalCost = originalCost;
    }

    public int getDailyUpkeepCost() {
        return getChunkCount() * FactionConfig.get().upkeepDiamondsPerChunkPerDay;
    }

    public int getRefundAmount() {
        // For example, floor(3136 × 0.50) is 1568, and 101 at 50% gives 50.5, which rounds down to
        // 50.
        return (int) Math.floor(originalCost * (FactionConfig.get().claimRefundPercent / 100.0));
    }

    public boolean isProtected() {
        return !upkeepLapsed;
    }

    /**
     * Integer division: a balance of 1000 at 490 a day gives 2. A daily cost of zero or less
     * returns Integer.MAX_VALUE.
     */
    public int getDaysRemaining() {
        int daily = getDailyUpkeepCost();
        if (daily <= 0) {
            return Integer.MAX_VALUE;
        }
        return upkeepBalance / daily;
    }

    public boolean contains(ClaimKey key) {
        return chunks.contains(key);
    }

    /**
     * Chunks are left out because they are rebuilt from x, y, z and radius on load.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id.toString());
        obj.addProperty("factionId", factionId.toString());
        obj.addProperty("dimension", dimension);
        obj.addProperty("x", beaconPos.m_123341_());
        obj.addProperty("y", beaconPos.m_123342_());
        obj.addProperty("z", beaconPos.m_123343_());
        obj.addProperty("radius", radius);
        obj.addProperty("upkeepBalance", upkeepBalance);
        obj.addProperty("nextUpkeepDue", nextUpkeepDue);
        obj.addProperty("upkeepLapsed", upkeepLapsed);
        obj.addProperty("originalCost", originalCost);
        obj.addProperty("createdAt", createdAt);
        return obj;
    }

    public static Claim fromJson(JsonObject obj) {
        Claim claim = new Claim(
                UUID.fromString(obj.get("id").getAsString()),
                UUID.fromString(obj.get("factionId").getAsString()),
                obj.get("dimension").getAsString(),
                new BlockPos(obj.get("x").getAsInt(), obj.get("y").getAsInt(), obj.get("z").getAsInt()),
                obj.get("radius").getAsInt(),
                obj.has("createdAt") ? obj.get("createdAt").getAsLong() : System.currentTimeMillis());
        claim.upkeepBalance = obj.has("upkeepBalance") ? obj.get("upkeepBalance").getAsInt() : 0;
        // A missing due date is set to one interval after the load, not after createdAt.
        claim.nextUpkeepDue = obj.has("nextUpkeepDue") ? obj.get("nextUpkeepDue").getAsLong()
                : System.currentTimeMillis() + FactionConfig.get().upkeepIntervalMillis();
        claim.upkeepLapsed = obj.has("upkeepLapsed") && obj.get("upkeepLapsed").getAsBoolean();
        claim.originalCost = obj.has("originalCost") ? obj.get("originalCost").getAsInt() : 0;
        claim.rebuildChunks();
        return claim;
    }
}
