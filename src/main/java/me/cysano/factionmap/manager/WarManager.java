/*
 * Tracks wars between faction pairs, scheduled raids and one-way raid cooldowns in three maps that
 * load() refills from the persistence manager and save() hands back to it. declareWar and
 * scheduleRaid check a request against factions, existing state and config limits, and return the
 * first failing check as an enum value. scheduleRaid also needs setClaimManager to have been
 * called, or every request gets NO_TARGET_CLAIM. tick() sweeps on every 40th call: it starts
 * scheduled raids, fails active ones past their end, and prunes old raids and expired cooldowns.
 * Beacon destruction, claim removal and faction disbanding close raids early.
 */
package me.cysano.factionmap.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.Raid;
import me.cysano.factionmap.data.War;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Owns wars (bilateral state), the raid schedule, and raid resolution. State
 * mutates in memory and is persisted on save().
 */
public class WarManager {

    /**
     * Outcomes of declareWar; only DECLARED means a war was added.
     */
    public enum WarResult {
        DECLARED, ALREADY_AT_WAR, SELF, ALLIED, LIMIT_REACHED, NO_SUCH_FACTION
    }

    /**
     * Outcomes of scheduleRaid, roughly in the order its checks run; only SCHEDULED adds a raid.
     */
    public enum RaidResult {
        SCHEDULED, NOT_AT_WAR, WAR_TOO_YOUNG, TOO_SOON, TOO_FAR_OUT,
        ON_COOLDOWN, ALREADY_SCHEDULED, NO_TARGET_CLAIM, NO_SUCH_FACTION
    }

    /** How often (ticks) war/raid states are swept forward. */
    private static final int SWEEP_TICKS = 40;

    private final PersistenceManager persistence;
    private final FactionManager factions;
    /**
     * Keyed by war id, not by faction pair, so lookups by pair scan all values; declareWar refuses
     * a pair that getWar already finds.
     */
    private final Map<UUID, War> wars = new LinkedHashMap<>();
    private final Map<UUID, Raid> raids = new LinkedHashMap<>();
    /**
     * Keys are one-way "attacker>defender" strings built by cooldownKey; values are
     * epoch-millisecond times when that attacker may raid that defender again.
     */
    private final Map<String, Long> raidCooldowns = new LinkedHashMap<>();
    /**
     * May be null until setClaimManager runs; every use in this class checks for null first.
     */
    private ClaimManager claims;
    private boolean dirty;
    /**
     * Counts tick() calls since the last sweep.
     */
    private int tickCounter;

    public WarManager(PersistenceManager persistence, FactionManager factions) {
        this.persistence = persistence;
        this.factions = factions;
    }

    public void setClaimManager(ClaimManager claims) {
        this.claims = claims;
    }

    public void load() {
        // The maps are cleared before they are filled, so a reload drops in-memory entries that
        // storage lacks.
        wars.clear();
        raids.clear();
        raidCooldowns.clear();
        wars.putAll(persistence.loadWars());
        raids.putAll(persistence.loadRaids());
        raidCooldowns.putAll(persistence.loadRaidCooldowns());
    }

    public void save() {
        persistence.saveWars(wars);
        persistence.saveRaids(raids);
        persistence.saveRaidCooldowns(raidCooldowns);
        dirty = false;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    // ========== Wars ==========

    public Collection<War> getAllWars() {
        return wars.values();
    }

    public War getWar(UUID a, UUID b) {
        // Linear scan that returns the first war for which isBetween holds, or null.
        for (War war : wars.values()) {
            if (war.isBetween(a, b)) {
                return war;
            }
        }
        return null;
    }

    public boolean areAtWar(UUID a, UUID b) {
        return getWar(a, b) != null;
    }

    public List<War> getWarsFor(UUID factionId) {
        List<War> out = new ArrayList<>();
        for (War war : wars.values()) {
            if (war.involves(factionId)) {
                out.add(war);
            }
        }
        return out;
    }

    public WarResult declareWar(UUID attacker, UUID defender) {
        // Checks run in this order and the first failure is returned; the alliance check only asks
        // whether the attacker lists the defender as an ally.
        if (attacker.equals(defender)) {
            return WarResult.SELF;
        }
        Faction attackerFaction = factions.getFaction(attacker);
        Faction defenderFaction = factions.getFaction(defender);
        if (attackerFaction == null || defenderFaction == null) {
            return WarResult.NO_SUCH_FACTION;
        }
        if (areAtWar(attacker, defender)) {
            return WarResult.ALREADY_AT_WAR;
        }
        if (attackerFaction.isAlly(defender)) {
            return WarResult.ALLIED;
        }
        int max = FactionConfig.get().maxWarsPerFaction;
        // A max of zero or less disables the limit; otherwise both sides must be below it, so with
        // max 2 a defender already in two wars blocks the declaration.
        if (max > 0 && (getWarsFor(attacker).size() >= max || getWarsFor(defender).size() >= max)) {
            return WarResult.LIMIT_REACHED;
        }
        // The new war gets a fresh random id and keeps attacker and defender in the order given.
        War war = new War(UUID.randomUUID(), attacker, defender);
        wars.put(war.getId(), war);
        markDirty();
        return WarResult.DECLARED;
    }

    public boolean endWar(UUID a, UUID b) {
        War war = getWar(a, b);
        if (war == null) {
            return false;
        }
        wars.remove(war.getId());
        // Peace cancels unstarted raids between the same powers; active raids
        // keep running.
        for (Raid raid : new ArrayList<>(raids.values())) {
            if (raid.isPending() && raid.involves(a) && raid.involves(b)) {
                raid.setState(Raid.State.CANCELLED);
            }
        }
        markDirty();
        return true;
    }

    // ========== Raids ==========

    public Collection<Raid> getAllRaids() {
        return raids.values();
    }

    public Raid getRaid(UUID raidId) {
        return raids.get(raidId);
    }

    public Raid getActiveRaidOnClaim(UUID claimId) {
        // Returns the first active raid aimed at the claim, or null.
        for (Raid raid : raids.values()) {
            if (raid.isActive() && raid.getTargetClaimId().equals(claimId)) {
                return raid;
            }
        }
        return null;
    }

    public List<Raid> getRaidsFor(UUID factionId) {
        List<Raid> out = new ArrayList<>();
        for (Raid raid : raids.values()) {
            // Skips finished raids, so scheduled and active ones count, whichever side the faction
            // is on.
            if (!raid.isFinished() && raid.involves(factionId)) {
                out.add(raid);
            }
        }
        return out;
    }

    public boolean hasActiveRaid(UUID factionId) {
        for (Raid raid : raids.values()) {
            if (raid.isActive() && raid.involves(factionId)) {
                return true;
            }
        }
        return false;
    }

    private static String cooldownKey(UUID attacker, UUID defender) {
        // Order matters: A>B and B>A are separate cooldowns, so a cooldown on A raiding B does not
        // block B raiding A.
        return attacker + ">" + defender;
    }

    /** 0 when no cooldown is pending for this pairing. */
    public long getRaidCooldownRemaining(UUID attacker, UUID defender) {
        Long until = raidCooldowns.get(cooldownKey(attacker, defender));
        if (until == null) {
            return 0L;
        }
        // Clamped at 0, so an expired entry that tick() has not yet pruned reads as no cooldown.
        return Math.max(0L, until - System.currentTimeMillis());
    }

    public RaidResult scheduleRaid(UUID attacker, UUID defender, UUID targetClaimId,
                                   double hoursFromNow) {
        FactionConfig cfg = FactionConfig.get();
        if (factions.getFaction(attacker) == null || factions.getFaction(defender) == null) {
            return RaidResult.NO_SUCH_FACTION;
        }
        War war = getWar(attacker, defender);
        if (war == null) {
            return RaidResult.NOT_AT_WAR;
        }
        if (!war.isRaidingUnlocked()) {
            return RaidResult.WAR_TOO_YOUNG;
        }
        // The bounds are inclusive: a value equal to raidMinScheduleHours or raidMaxScheduleHours
        // passes.
        if (hoursFromNow < cfg.raidMinScheduleHours) {
            return RaidResult.TOO_SOON;
        }
        if (hoursFromNow > cfg.raidMaxScheduleHours) {
            return RaidResult.TOO_FAR_OUT;
        }
        if (getRaidCooldownRemaining(attacker, defender) > 0) {
            return RaidResult.ON_COOLDOWN;
        }
        // Allows only one unfinished raid per attacker-to-defender direction; the reverse
        // direction may have its own.
        for (Raid raid : raids.values()) {
            if (!raid.isFinished() && raid.getAttackerFaction().equals(attacker)
                    && raid.getDefenderFaction().equals(defender)) {
                return RaidResult.ALREADY_SCHEDULED;
            }
        }
        if (claims == null || claims.getClaim(targetClaimId) == null) {
            return RaidResult.NO_TARGET_CLAIM;
        }
        // Fractional hours become milliseconds and are truncated; 1.5 hours adds 5,400,000 ms to
        // the current time.
        long start = System.currentTimeMillis() + (long) (hoursFromNow * 3_600_000L);
        Raid raid = new Raid(UUID.randomUUID(), attacker, defender, targetClaimId,
                start, cfg.raidDurationMillis());
        raids.put(raid.getId(), raid);
        markDirty();
        return RaidResult.SCHEDULED;
    }

    /** Resolves the active raid on the claim as a success when the attacker side destroyed its beacon. */
    public Raid onBeaconDestroyedDuringRaid(MinecraftServer server, Claim claim,
                                            UUID breakerFactionId) {
        Raid raid = getActiveRaidOnClaim(claim.getId());
        if (raid == null) {
            return null;
        }
        // The breaker counts as the attacking side if it is the attacking faction or, when config
        // lets allies join raids, a faction the attacker lists as an ally.
        boolean attackerSide = raid.getAttackerFaction().equals(breakerFactionId);
        if (!attackerSide && FactionConfig.get().alliesCanJoinRaids) {
            Faction attacker = factions.getFaction(raid.getAttackerFaction());
            attackerSide = attacker != null && attacker.isAlly(breakerFactionId);
        }
        if (!attackerSide) {
            return null; // defenders destroying their own beacon ends nothing
        }
        raid.setState(Raid.State.SUCCESS);
        // The success cooldown runs from now and covers only this attacker-to-defender direction;
        // config hours are converted to milliseconds.
        raidCooldowns.put(cooldownKey(raid.getAttackerFaction(), raid.getDefenderFaction()),
                System.currentTimeMillis() + FactionConfig.get().successfulRaidCooldownHours * 3_600_000L);
        markDirty();
        String attackerName = factionName(raid.getAttackerFaction());
        String defenderName = factionName(raid.getDefenderFaction());
        // Unlike the other raid messages, this one goes to every player through broadcast, not
        // only to the two sides.
        broadcast(server, Component.m_237113_("[Factions] " + attackerName
                + " has destroyed " + defenderName + "'s beacon and taken the territory!")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        return raid;
    }

    /** Keep raids consistent when a claim disappears for any reason. */
    public void onClaimRemoved(UUID claimId) {
        // Cancels each unfinished raid aimed at the claim, whether it is scheduled or active.
        for (Raid raid : new ArrayList<>(raids.values())) {
            if (raid.getTargetClaimId().equals(claimId) && !raid.isFinished()) {
                raid.setState(Raid.State.CANCELLED);
                markDirty();
            }
        }
    }

    public void onFactionDisbanded(UUID factionId) {
        // Wars involving the faction are removed outright, while its unfinished raids are only
        // cancelled and remain until pruned.
        wars.values().removeIf(w -> w.involves(factionId));
        for (Raid raid : new ArrayList<>(raids.values())) {
            if (raid.involves(factionId) && !raid.isFinished()) {
                raid.setState(Raid.State.CANCELLED);
            }
        }
        // Cooldown keys embed both UUID strings, so a substring match removes entries where the
        // faction is either attacker or defender.
        raidCooldowns.keySet().removeIf(k -> k.contains(factionId.toString()));
        markDirty();
    }

    /** Advances raid lifecycle: reminders, start, end, cooldowns, cleanup. */
    public void tick(MinecraftServer server) {
        // Calling this once per server tick makes the sweep run on every 40th tick; calls in
        // between only count.
        tickCounter++;
        if (tickCounter < SWEEP_TICKS) {
            return;
        }
        tickCounter = 0;
        long now = System.currentTimeMillis();
        FactionConfig cfg = FactionConfig.get();
        // Iterates a copy because raid states change during the sweep.
        for (Raid raid : new ArrayList<>(raids.values())) {
            switch (raid.getState()) {
                case SCHEDULED:
                    // A raid whose start passed while no sweep ran begins on the next sweep; one
                    // still in the future gets reminders instead.
                    if (now >= raid.getScheduledStart()) {
                        beginRaid(server, raid);
                    } else {
                        sendReminders(server, raid, now, cfg);
                    }
                    break;
                case ACTIVE:
                    if (now >= raid.getScheduledEnd()) {
                        failRaid(server, raid);
                    }
                    break;
                default:
                    break;
            }
        }
        // Finished raids are dropped once more than seven days have passed since their scheduled
        // end; a raid ending at time T is kept until after T + 604,800,000 ms.
        raids.values().removeIf(r -> r.isFinished()
                && now - r.getScheduledEnd() > 7 * 24 * 3_600_000L);
        // Cooldowns whose end time is already past are dropped.
        raidCooldowns.values().removeIf(until -> until < now);
    }

    private void sendReminders(MinecraftServer server, Raid raid, long now, FactionConfig cfg) {
        // Integer division rounds down, so a start 9 minutes 59 seconds away counts as 9.
        long minutesOut = (raid.getScheduledStart() - now) / 60_000L;
        for (int threshold : cfg.raidReminderMinutes) {
            // Thresholds are tried in config order, and the first reached one for which
            // markReminderSent returns true is announced; with thresholds 60 and 10 and a raid 5
            // minutes out, 60 is sent on this sweep and 10 on a later one.
            if (minutesOut <= threshold && raid.markReminderSent(threshold)) {
                announceToBothSides(server, raid, Component.m_237113_("[Factions] Raid: "
                        + factionName(raid.getAttackerFaction()) + " vs "
                        + factionName(raid.getDefenderFaction()) + " begins in "
                        + threshold + " minutes.").m_130940_(ChatFormatting.GOLD));
                markDirty();
                break; // one reminder per sweep
            }
        }
    }

    private void beginRaid(MinecraftServer server, Raid raid) {
        // Re-checks the target, because the claim may have been removed between scheduling and
        // start.
        if (claims == null || claims.getClaim(raid.getTargetClaimId()) == null) {
            raid.setState(Raid.State.CANCELLED); // target claim no longer exists
            markDirty();
            return;
        }
        // Once active, the raid is checked against its end on later sweeps.
        raid.setState(Raid.State.ACTIVE);
        markDirty();
        Claim target = claims.getClaim(raid.getTargetClaimId());
        announceToBothSides(server, raid, Component.m_237113_("[Factions] RAID STARTED: "
                + factionName(raid.getAttackerFaction()) + " is attacking "
                + factionName(raid.getDefenderFaction()) + " at "
                + target.getBeaconPos().m_123341_() + ", " + target.getBeaconPos().m_123343_()
                + ". Duration: " + FactionConfig.get().raidDurationMinutes + " minutes.")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
    }

    private void failRaid(MinecraftServer server, Raid raid) {
        raid.setState(Raid.State.FAILED);
        // The failure cooldown runs from the moment the sweep detects the failure, in configured
        // hours converted to milliseconds.
        raidCooldowns.put(cooldownKey(raid.getAttackerFaction(), raid.getDefenderFaction()),
                System.currentTimeMillis() + FactionConfig.get().failedRaidCooldownHours * 3_600_000L);
        markDirty();
        announceToBothSides(server, raid, Component.m_237113_("[Factions] Raid over. "
                + factionName(raid.getAttackerFaction()) + " failed to destroy the beacon and cannot"
                + " raid " + factionName(raid.getDefenderFaction()) + " for "
                + FactionConfig.get().failedRaidCooldownHours + " hours.")
                .m_130940_(ChatFormatting.YELLOW));
    }

    // ========== Helpers ==========

    private String factionName(UUID factionId) {
        Faction faction = factions.getFaction(factionId);
        // Falls back to "Unknown" when the faction cannot be found.
        return faction == null ? "Unknown" : faction.getName();
    }

    /** Notifies both factions (and the attacker's allies if allies can join raids). */
    public void announceToBothSides(MinecraftServer server, Raid raid, Component message) {
        // Without a claim manager nothing is sent, because delivery goes through its
        // notifyFaction.
        if (claims == null) {
            return;
        }
        claims.notifyFaction(server, raid.getAttackerFaction(), message);
        claims.notifyFaction(server, raid.getDefenderFaction(), message);
        // Only the attacker's allies are added; the defender's allies are not notified.
        if (FactionConfig.get().alliesCanJoinRaids) {
            Faction attacker = factions.getFaction(raid.getAttackerFaction());
            if (attacker != null) {
                for (UUID ally : attacker.getAllies()) {
                    claims.notifyFaction(server, ally, message);
                }
            }
        }
    }

    private void broadcast(MinecraftServer server, Component message) {
        // With a null server the broadcast is skipped without error.
        if (server != null) {
            server.m_6846_().m_240416_(message, false);
        }
    }
}
