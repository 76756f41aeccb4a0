package me.cysano.factionmap.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.ClaimKey;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.Raid;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Owns the lifecycle of {@link Claim}s: creation (beacon placement), removal,
 * lookup by chunk / beacon / faction, and the recurring upkeep cycle (protection
 * lapses when upkeep goes unpaid).
 */
public class ClaimManager {

    private static final int UPKEEP_SWEEP_TICKS = 20 * 5; // process upkeep every 5s
    private static final long PAYMENT_RETRY_MILLIS = 60_000L;

    private final PersistenceManager persistence;
    private final FactionManager factions;
    private final DiscountManager discounts;
    private final VaultManager vaults;

    private final Map<UUID, Claim> claims = new LinkedHashMap<>();
    /** Fast claim lookup: every chunk of every claim. */
    private final Map<ClaimKey, UUID> chunkIndex = new HashMap<>();
    /** beacon position index -> claim id. */
    private final Map<String, UUID> beaconIndex = new HashMap<>();

    private boolean dirty;
    private int tickCounter;

    public ClaimManager(PersistenceManager persistence, FactionManager factions,
                        DiscountManager discounts, VaultManager vaults) {
        this.persistence = persistence;
        this.factions = factions;
        this.discounts = discounts;
        this.vaults = vaults;
    }

    // ---------------------------------------------------------------- persistence

    public void load() {
        claims.clear();
        claims.putAll(persistence.loadClaims());
        rebuildIndexes();
    }

    public void save() {
        persistence.saveClaims(claims);
        dirty = false;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    private void rebuildIndexes() {
        chunkIndex.clear();
        beaconIndex.clear();
        for (Claim claim : claims.values()) {
            index(claim);
        }
    }

    private void index(Claim claim) {
        for (ClaimKey key : claim.getChunks()) {
            chunkIndex.put(key, claim.getId());
        }
        // The key combines the dimension and exact block coordinates, so beacons at the same
        // position in different dimensions do not collide.
        beaconIndex.put(beaconKey(claim.getDimension(), claim.getBeaconPos()), claim.getId());
    }

    private void unindex(Claim claim) {
        for (ClaimKey key : claim.getChunks()) {
            // Two-argument remove only drops the entry while it still points at this claim, so an
            // index slot now held by another claim is left alone.
            chunkIndex.remove(key, claim.getId());
        }
        beaconIndex.remove(beaconKey(claim.getDimension(), claim.getBeaconPos()), claim.getId());
    }

    private static String beaconKey(String dimension, BlockPos pos) {
        return dimension + ';' + pos.m_123341_() + ';' + pos.m_123342_() + ';' + pos.m_123343_();
    }

    // ---------------------------------------------------------------- queries

    public Collection<Claim> getAllClaims() {
        return claims.values();
    }

    public Claim getClaim(UUID claimId) {
        return claimId == null ? null : claims.get(claimId);
    }

    public Claim getClaimAt(ClaimKey key) {
        UUID id = chunkIndex.get(key);
        return id == null ? null : claims.get(id);
    }

    public Claim getClaimAt(Level level, BlockPos pos) {
        return getClaimAt(ClaimKey.of(level, pos));
    }

    public Claim getClaimByBeacon(Level level, BlockPos pos) {
        UUID id = beaconIndex.get(beaconKey(ClaimKey.dimensionId(level), pos));
        return id == null ? null : claims.get(id);
    }

    public List<Claim> getFactionClaims(UUID factionId) {
        List<Claim> out = new ArrayList<>();
        for (Claim claim : claims.values()) {
            if (claim.getFactionId().equals(factionId)) {
                out.add(claim);
            }
        }
        return out;
    }

    public int getFactionChunkCount(UUID factionId) {
        int total = 0;
        for (Claim claim : claims.values()) {
            if (claim.getFactionId().equals(factionId)) {
                total += claim.getChunkCount();
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- claim creation / removal

    public enum ClaimResult {
        SUCCESS,
        NOT_IN_FACTION,
        NOT_LEADER,
        DIMENSION_NOT_CLAIMABLE,
        OVERLAPS_EXISTING,
        TOO_CLOSE_TO_OTHER_CLAIM,
        CLAIM_LIMIT_REACHED,
        CANNOT_AFFORD
    }

    /**
     * Validates a prospective claim without modifying state.
     */
    public ClaimResult canCreateClaim(ServerPlayer player, Level level, BlockPos pos) {
        FactionConfig cfg = FactionConfig.get();
        Faction faction = factions.getPlayerFaction(player.m_20148_());
        if (faction == null) return ClaimResult.NOT_IN_FACTION;
        if (!faction.isLeader(player.m_20148_())
                && !faction.hasPermission(player.m_20148_(), FactionPermission.MANAGE_CLAIMS)) {
            return ClaimResult.NOT_LEADER;
        }
        String dimension = ClaimKey.dimensionId(level);
        // An empty list means every dimension can be claimed.
        if (!cfg.claimableDimensions.isEmpty() && !cfg.claimableDimensions.contains(dimension)) {
            return ClaimResult.DIMENSION_NOT_CLAIMABLE;
        }
        // A limit of 0 or less means there is no cap.
        if (cfg.maxClaimsPerFaction > 0 && getFactionClaims(faction.getId()).size() >= cfg.maxClaimsPerFaction) {
            return ClaimResult.CLAIM_LIMIT_REACHED;
        }

        // Overlap check: any chunk inside the square footprint already owned?
        int radius = cfg.claimRadiusChunks;
        // Shifting by 4 turns block coordinates into chunk coordinates and floors negative values,
        // so block -1 lands in chunk -1.
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;
        // The footprint is a square of (2*radius+1) chunks per side, for example 5x5 = 25 chunks
        // at radius 2.
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                if (chunkIndex.containsKey(new ClaimKey(dimension, x, z))) {
                    return ClaimResult.OVERLAPS_EXISTING;
                }
            }
        }

        // Foreign beacon separation: can't plant a flag right next to another faction.
        int separation = cfg.minimumBeaconSeparationChunks;
        if (separation > 0) {
            for (Claim other : claims.values()) {
                // Only claims of other factions in the same dimension count, so a faction may
                // place its own beacons close together.
                if (!other.getDimension().equals(dimension) || other.getFactionId().equals(faction.getId())) {
                    continue;
                }
                ClaimKey beaconChunk = other.getBeaconChunk();
                int dx = Math.abs(beaconChunk.chunkX() - cx);
                int dz = Math.abs(beaconChunk.chunkZ() - cz);
                // Chebyshev distance in chunks: with a separation of 3, beacons 2 chunks apart
                // diagonally are rejected and beacons 3 chunks apart are allowed.
                if (Math.max(dx, dz) < separation) {
                    return ClaimResult.TOO_CLOSE_TO_OTHER_CLAIM;
                }
            }
        }

        int cost = getClaimCost();
        // Creative-mode players skip the diamond check, and createClaim also skips taking payment
        // for them.
        if (!player.m_7500_() && EconomyUtil.countDiamonds(player) < cost) {
            return ClaimResult.CANNOT_AFFORD;
        }
        return ClaimResult.SUCCESS;
    }

    /** Diamond cost to place a new beacon = full price of every chunk in the footprint. */
    public int getClaimCost() {
        FactionConfig cfg = FactionConfig.get();
        return cfg.chunksPerClaim() * cfg.claimCostDiamondsPerChunk;
    }

    /**
     * Creates a claim. Caller should have validated via {@link #canCreateClaim} first.
     * Takes the diamond cost from the player's inventory.
     */
    public Claim createClaim(ServerPlayer player, Level level, BlockPos beaconPos) {
        FactionConfig cfg = FactionConfig.get();
        Faction faction = factions.getPlayerFaction(player.m_20148_());
        if (faction == null) return null;
        int cost = getClaimCost();
        // The inventory is checked again here because it may have changed since validation;
        // nothing is indexed unless payment succeeds.
        if (!player.m_7500_() && !EconomyUtil.takeDiamonds(player, cost)) {
            return null;
        }
        Claim claim = new Claim(UUID.randomUUID(), faction.getId(), ClaimKey.dimensionId(level),
                beaconPos, cfg.claimRadiusChunks, cost);
        claims.put(claim.getId(), claim);
        index(claim);
        markDirty();
        return claim;
    }

    /**
     * Deletes a claim. Returns the diamond refund amount given to
     * {@code refundTo} (may be null for none).
     */
    public int deleteClaim(Claim claim, ServerPlayer refundTo) {
        int refund = claim.getRefundAmount();
        removeClaim(claim);
        if (refundTo != null && refund > 0) {
            EconomyUtil.giveDiamonds(refundTo, refund);
        }
        return refund;
    }

    /**
     * Removes a claim entirely, notifying the war manager.
     */
    public void removeClaim(Claim claim) {
        // The claim is unindexed before removal while its chunk list is still readable, so no
        // chunk stays mapped to a missing id.
        unindex(claim);
        claims.remove(claim.getId());
        Factionmap.getWarManager().onClaimRemoved(claim.getId());
        markDirty();
    }

    /**
     * Transfers a captured claim to a new faction. The upkeep balance does NOT transfer;
     * the claim starts lapsed and the new owners must pay upkeep to restore protection.
     */
    public void captureClaim(Claim claim, UUID newFactionId) {
        claim.setFactionId(newFactionId);
        // The balance is zeroed and the due time set to now, so the next sweep processes upkeep at
        // once. Since the claim is already marked lapsed, no UNPAID notice is sent for it.
        claim.setUpkeepBalance(0);
        claim.setUpkeepLapsed(true);
        claim.setNextUpkeepDue(System.currentTimeMillis());
        markDirty();
    }

    // ---------------------------------------------------------------- protection logic

    /**
     * Core protection check.
     *
     * @param permission permission required for the action
     * @return true if {@code player} may perform the guarded action at {@code pos}.
     */
    public boolean canModify(Player player, Level level, BlockPos pos, FactionPermission permission) {
        Claim claim = getClaimAt(level, pos);
        if (claim == null) return true;                  // wilderness
        // Admins bypass protection before the protection state is checked, so they can act on any
        // claim.
        if (player instanceof ServerPlayer sp && isAdmin(sp)) return true;
        if (!claim.isProtected()) return true;           // unprotected claim
        Faction owner = factions.getFaction(claim.getFactionId());
        // A claim whose faction no longer exists is treated as wilderness.
        if (owner == null) return true;                  // orphaned claim

        UUID playerId = player.m_20148_();
        if (owner.isMember(playerId)) {
            return owner.hasPermission(playerId, permission);
        }
        // Non-member: only BUILD/BREAK, and only as a participant in a live raid.
        return isRaidParticipant(playerId, claim, permission);
    }

    private boolean isRaidParticipant(UUID playerId, Claim claim, FactionPermission permission) {
        // Raiders never get any permission other than BUILD or BREAK, even during a live raid.
        if (permission != FactionPermission.BUILD && permission != FactionPermission.BREAK) return false;
        Raid raid = Factionmap.getWarManager().getActiveRaidOnClaim(claim.getId());
        if (raid == null) return false;
        Faction playerFaction = factions.getPlayerFaction(playerId);
        if (playerFaction == null) return false;
        if (playerFaction.getId().equals(raid.getAttackerFaction())) return true;
        if (FactionConfig.get().alliesCanJoinRaids) {
            Faction attacker = factions.getFaction(raid.getAttackerFaction());
            return attacker != null && attacker.isAlly(playerFaction.getId());
        }
        return false;
    }

    public static boolean isAdmin(ServerPlayer player) {
        return player.m_20310_(2);
    }

    // ---------------------------------------------------------------- upkeep

    /**
     * The discounted daily upkeep for a claim: the owning faction's best available
     * discount, applied to the nominal daily cost.
     *
     * @see DiscountManager#getEffectiveRate(UUID, UUID)
     */
    public int getEffectiveDailyCost(Claim claim) {
        Faction faction = factions.getFaction(claim.getFactionId());
        // A missing faction passes a null leader, which is priced at the full rate of 100.
        UUID leader = faction == null ? null : faction.getLeader();
        return discounts.applyDiscount(claim.getFactionId(), leader, claim.getDailyUpkeepCost());
    }

    /**
     * The faction's effective upkeep rate (lowest of faction / leader discounts),
     * for display purposes.
     */
    public int getUpkeepRate(UUID factionId) {
        Faction faction = factions.getFaction(factionId);
        return discounts.getEffectiveRate(factionId, faction == null ? null : faction.getLeader());
    }

    /** Called every server tick; performs the recurring upkeep sweep. */
    public void tick(MinecraftServer server) {
        // The counter only resets once it reaches the threshold, so the sweep runs once every 100
        // ticks, which is 5 seconds at 20 ticks per second.
        if (++tickCounter < UPKEEP_SWEEP_TICKS) {
            return;
        }
        tickCounter = 0;
        long now = System.currentTimeMillis();
        long warningWindow = FactionConfig.get().upkeepWarningHours * 3_600_000L;

        // Iterates over a copy so that notification or upkeep code that adds or removes claims
        // does not break the loop.
        for (Claim claim : new ArrayList<>(claims.values())) {
            if (now >= claim.getNextUpkeepDue()) {
                processUpkeep(server, claim, now);
            } else if (warningWindow > 0 && claim.getUpkeepBalance() < getEffectiveDailyCost(claim)
                    && claim.getNextUpkeepDue() - now <= warningWindow) {
                maybeWarn(server, claim, now);
            }
        }
    }

    private void processUpkeep(MinecraftServer server, Claim claim, long now) {
        FactionConfig cfg = FactionConfig.get();
        // Discount is re-applied at every expiry, so a rate change takes effect
        // at the next upkeep period.
        int cost = getEffectiveDailyCost(claim);

        boolean paid = false;
        if (claim.getUpkeepBalance() >= cost) {
            claim.addUpkeep(-cost);
            paid = true;
        } else if (cfg.vaultPaysForAllClaims) {
            // The beacon balance is used first and only the remainder is drawn from the vault; on
            // success the balance is consumed in full, hence set to zero.
            int shortfall = cost - claim.getUpkeepBalance();
            int taken = vaults.withdrawDiamonds(claim.getFactionId(), shortfall);
            // Either the vault covers the whole shortfall or nothing is kept, so a claim is never
            // left half-paid with the vault drained.
            if (taken == shortfall) {
                claim.setUpkeepBalance(0);
                paid = true;
            } else if (taken > 0) {
                // Return the partial withdrawal; we couldn't cover the whole bill.
                vaults.depositDiamonds(claim.getFactionId(), taken);
            }
        }

        if (paid) {
            boolean wasLapsed = claim.isUpkeepLapsed();
            claim.setUpkeepLapsed(false);
            claim.setNextUpkeepDue(now + cfg.upkeepIntervalMillis());
            if (wasLapsed) {
                notifyFaction(server, claim.getFactionId(),
                        Component.m_237113_("[Factions] Upkeep paid - protection restored at "
                                + formatPos(claim.getBeaconPos()) + '.')
                                .m_130940_(ChatFormatting.GREEN));
            }
            markDirty();
        } else {
            // Grace window: miss the deadline and the claim stops being protected.
            long graceMillis = cfg.upkeepGraceHours * 3_600_000L;
            // Only the first miss past the grace window flips the flag and notifies; later failed
            // retries stay silent until a payment succeeds. A grace of 0 lapses protection on the
            // first failed attempt.
            if (!claim.isUpkeepLapsed() && now >= claim.getNextUpkeepDue() + graceMillis) {
                claim.setUpkeepLapsed(true);
                notifyFaction(server, claim.getFactionId(),
                        Component.m_237113_("[Factions] UPKEEP UNPAID at " + formatPos(claim.getBeaconPos())
                                + " - your claim is NO LONGER PROTECTED. Deposit "
                                + cost + " diamonds to restore it.")
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                markDirty();
            }
            // Re-check roughly once a minute (instead of every sweep) until paid up. Until the
            // claim lapses its due time stays put, so the grace window counts from the missed one.
            if (claim.isUpkeepLapsed()) {
                claim.setNextUpkeepDue(Math.max(claim.getNextUpkeepDue(), now - PAYMENT_RETRY_MILLIS) + PAYMENT_RETRY_MILLIS);
            }
        }
    }

    private final Map<UUID, Long> lastWarned = new HashMap<>();

    private void maybeWarn(MinecraftServer server, Claim claim, long now) {
        Long last = lastWarned.get(claim.getId());
        // Sends at most one warning per claim per hour. Entries are never removed, so the map
        // grows with every claim ever warned about.
        if (last != null && now - last < 3_600_000L) {
            return;
        }
        lastWarned.put(claim.getId(), now);
        // Clamped at zero so a claim that falls due between the check and the message never shows
        // a negative time.
        long minutes = Math.max(0, (claim.getNextUpkeepDue() - now) / 60_000L);
        notifyFaction(server, claim.getFactionId(),
                Component.m_237113_("[Factions] Upkeep for " + formatPos(claim.getBeaconPos())
                        + " is due in " + formatDuration(minutes)
                        + " and the beacon cannot cover it. Cost: "
                        + getEffectiveDailyCost(claim) + " diamonds.")
                        .m_130940_(ChatFormatting.YELLOW));
    }

    private static String formatDuration(long minutes) {
        if (minutes < 60) return minutes + "m";
        return (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    private static String formatPos(BlockPos pos) {
        return pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
    }

    // ---------------------------------------------------------------- notifications

    /** Sends a message to every currently-online member of the faction. */
    public void notifyFaction(MinecraftServer server, UUID factionId, Component message) {
        Faction faction = factions.getFaction(factionId);
        if (faction == null || server == null) return;
        for (UUID member : faction.getMemberIds()) {
            ServerPlayer player = server.m_6846_().m_11259_(member);
            if (player != null) {
                player.m_213846_(message);
            }
        }
    }

    /** Removes every claim owned by a faction. */
    public void removeAllClaims(UUID factionId) {
        // Runs over the fresh list from getFactionClaims, so removing claims does not modify the
        // collection being iterated.
        for (Claim claim : getFactionClaims(factionId)) {
            removeClaim(claim);
        }
    }
}
