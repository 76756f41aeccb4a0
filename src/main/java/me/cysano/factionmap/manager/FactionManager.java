/*
 * Keeps the in-memory state of factions, player membership, pending invites and alliance requests,
 * and writes it through a PersistenceManager. load replaces all of it from disk, then rebuilds the
 * player-to-faction index from each faction's member list. save writes the four collections and
 * clears the dirty flag, which each mutating method sets through markDirty. Invites and ally
 * requests expire: pruneExpired runs on each tick and before many of the methods that read them.
 * Every method that forms or breaks an alliance updates both factions, so the relation stays
 * symmetric.
 */
package me.cysano.factionmap.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.AllyRequest;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionInvite;
import me.cysano.factionmap.data.FactionRank;

public class FactionManager {

    private final PersistenceManager persistence;
    /**
     * Factions keyed by id; LinkedHashMap keeps insertion order, so getAllFactions,
     * getFactionNames, name lookup and the saved file all follow creation or load order.
     */
    private final Map<UUID, Faction> factions = new LinkedHashMap<>();
    /**
     * Index from player to faction id, derived from the factions' member lists; every membership
     * change below must update it alongside the Faction.
     */
    private final Map<UUID, UUID> playerFactions = new LinkedHashMap<>();
    private final List<FactionInvite> invites = new ArrayList<>();
    private final List<AllyRequest> allyRequests = new ArrayList<>();
    /**
     * Set by markDirty and cleared only by save, so isDirty reports whether anything changed since
     * the last save.
     */
    private boolean dirty;

    public FactionManager(PersistenceManager persistence) {
        this.persistence = persistence;
    }

    public void load() {
        factions.clear();
        playerFactions.clear();
        invites.clear();
        allyRequests.clear();
        factions.putAll(persistence.loadFactions());
        playerFactions.putAll(persistence.loadPlayerFactions());
        invites.addAll(persistence.loadInvites());
        allyRequests.addAll(persistence.loadAllyRequests());

        // Rebuild the player map from faction data, which is the source of truth.
        playerFactions.clear();
        // Each member is mapped to the faction that lists them; if one player appears in two
        // factions, the one later in iteration order wins the index entry.
        for (Faction faction : factions.values()) {
            for (UUID member : faction.getMemberIds()) {
                playerFactions.put(member, faction.getId());
            }
        }
        // Drops invites and requests that expired while stored, marking state dirty if any were
        // removed.
        pruneExpired();
    }

    public void save() {
        persistence.saveFactions(factions);
        persistence.savePlayerFactions(playerFactions);
        persistence.saveInvites(invites);
        persistence.saveAllyRequests(allyRequests);
        // Cleared after all four writes; any markDirty after this makes isDirty true again.
        dirty = false;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    // ---- lookups ----

    public Collection<Faction> getAllFactions() {
        // Returns the map's live values view, so later additions and removals show through it.
        return factions.values();
    }

    public Faction getFaction(UUID factionId) {
        return factionId == null ? null : factions.get(factionId);
    }

    /**
     * Linear, case-insensitive scan using Locale.ROOT: "red" finds a faction named "RED"; the
     * first match in insertion order is returned.
     */
    public Faction getFactionByName(String name) {
        if (name == null) return null;
        String needle = name.toLowerCase(Locale.ROOT);
        for (Faction faction : factions.values()) {
            if (faction.getName().toLowerCase(Locale.ROOT).equals(needle)) {
                return faction;
            }
        }
        return null;
    }

    public Faction getPlayerFaction(UUID player) {
        UUID factionId = playerFactions.get(player);
        return factionId == null ? null : factions.get(factionId);
    }

    public boolean isInFaction(UUID player) {
        return getPlayerFaction(player) != null;
    }

    public boolean sameFaction(UUID a, UUID b) {
        Faction fa = getPlayerFaction(a);
        // False whenever a has no faction, so two unfactioned players are never the same faction.
        return fa != null && fa.equals(getPlayerFaction(b));
    }

    public List<String> getFactionNames() {
        List<String> names = new ArrayList<>(factions.size());
        factions.values().forEach(f -> names.add(f.getName()));
        return names;
    }

    // ---- faction lifecycle ----

    /**
     * Creates a faction. Returns {@link Optional#empty()} if the name is invalid,
     * too long, already taken, or the requesting player is already in a faction.
     */
    public Optional<Faction> createFaction(String name, UUID leader) {
        if (name == null || name.isBlank()) return Optional.empty();
        if (name.length() > FactionConfig.get().maxFactionNameLength) return Optional.empty();
        // Uniqueness is case-insensitive because getFactionByName lowercases both sides.
        if (getFactionByName(name) != null) return Optional.empty();
        if (isInFaction(leader)) return Optional.empty();

        // The new faction gets a random id and the leader as its first member.
        Faction faction = new Faction(UUID.randomUUID(), name, leader);
        factions.put(faction.getId(), faction);
        playerFactions.put(leader, faction.getId());
        // The leader is now in a faction, so invites addressed to them are dropped.
        invites.removeIf(i -> i.getTarget().equals(leader));
        markDirty();
        return Optional.of(faction);
    }

    public void disbandFaction(UUID factionId) {
        Faction faction = factions.remove(factionId);
        if (faction == null) return;
        // Members become unfactioned before the faction's alliances and requests are cleared.
        for (UUID member : faction.getMemberIds()) {
            playerFactions.remove(member);
        }
        // Strip the disbanded faction from every other faction's allies.
        for (Faction other : factions.values()) {
            // No remaining faction may keep an ally id pointing at the removed faction.
            other.removeAlly(factionId);
        }
        // Invites from the disbanded faction, and ally requests in either direction, would
        // otherwise refer to a missing faction.
        invites.removeIf(i -> i.getFactionId().equals(factionId));
        allyRequests.removeIf(r -> r.getFromFaction().equals(factionId)
                || r.getToFaction().equals(factionId));
        markDirty();
    }

    public boolean renameFaction(UUID factionId, String newName) {
        Faction faction = factions.get(factionId);
        if (faction == null || newName == null || newName.isBlank()) return false;
        if (newName.length() > FactionConfig.get().maxFactionNameLength) return false;
        Faction existing = getFactionByName(newName);
        // A match on this same faction is allowed, so a case-only rename such as "red" to "Red"
        // succeeds.
        if (existing != null && !existing.getId().equals(factionId)) return false;
        faction.setName(newName);
        markDirty();
        return true;
    }

    // ---- membership ----

    /** Records an invite. Returns false if the target is already in a faction or already invited. */
    public boolean invite(UUID factionId, UUID target, UUID sender) {
        Faction faction = factions.get(factionId);
        if (faction == null || isInFaction(target)) return false;
        int max = FactionConfig.get().maxFactionMembers;
        // A limit of zero or below means no cap; with a cap of 10, a faction already at 10 members
        // can send no invite. acceptInvite checks the cap again.
        if (max > 0 && faction.getMemberCount() >= max) return false;
        // hasInvite prunes first, so an expired earlier invite does not block a new one.
        if (hasInvite(factionId, target)) return false;
        invites.add(new FactionInvite(factionId, target, sender));
        markDirty();
        return true;
    }

    public boolean hasInvite(UUID factionId, UUID target) {
        pruneExpired();
        return invites.stream().anyMatch(i ->
                i.getFactionId().equals(factionId) && i.getTarget().equals(target));
    }

    public List<FactionInvite> getInvitesFor(UUID player) {
        pruneExpired();
        return invites.stream().filter(i -> i.getTarget().equals(player)).toList();
    }

    /** Accepts an invite. If {@code factionId} is null, accepts the first pending invite. */
    public Optional<Faction> acceptInvite(UUID player, UUID factionId) {
        pruneExpired();
        // With a null factionId the earliest stored invite for the player is taken, since the list
        // keeps insertion order.
        FactionInvite match = invites.stream()
                .filter(i -> i.getTarget().equals(player))
                .filter(i -> factionId == null || i.getFactionId().equals(factionId))
                .findFirst().orElse(null);
        if (match == null) return Optional.empty();

        Faction faction = factions.get(match.getFactionId());
        // A stale invite, whose faction is gone or whose player already joined another, is removed
        // and nothing is joined.
        if (faction == null || isInFaction(player)) {
            invites.remove(match);
            markDirty();
            return Optional.empty();
        }
        int max = FactionConfig.get().maxFactionMembers;
        // A full faction returns empty but keeps the invite pending, so it can be accepted later
        // if a slot frees before it expires.
        if (max > 0 && faction.getMemberCount() >= max) return Optional.empty();

        faction.addMember(player, FactionRank.MEMBER);
        playerFactions.put(player, faction.getId());
        // Joining consumes every invite for this player, not only the accepted one.
        invites.removeIf(i -> i.getTarget().equals(player));
        markDirty();
        return Optional.of(faction);
    }

    public boolean declineInvite(UUID player, UUID factionId) {
        // A null factionId removes all of the player's invites; expired ones are not pruned first.
        boolean removed = invites.removeIf(i -> i.getTarget().equals(player)
                && (factionId == null || i.getFactionId().equals(factionId)));
        if (removed) markDirty();
        return removed;
    }

    public boolean removeMember(UUID factionId, UUID target) {
        Faction faction = factions.get(factionId);
        if (faction == null || !faction.isMember(target)) return false;
        // The leader cannot be removed this way, so a faction never loses its leader here.
        if (faction.isLeader(target)) return false; // transfer or disband instead
        faction.removeMember(target);
        playerFactions.remove(target);
        markDirty();
        return true;
    }

    public boolean leaveFaction(UUID player) {
        Faction faction = getPlayerFaction(player);
        if (faction == null || faction.isLeader(player)) return false;
        // removeMember repeats the membership and leader checks and updates the index.
        return removeMember(faction.getId(), player);
    }

    public boolean transferLeadership(UUID factionId, UUID newLeader) {
        Faction faction = factions.get(factionId);
        // Which players may become leader is decided by Faction.transferLeadership; only a success
        // marks state dirty.
        if (faction != null && faction.transferLeadership(newLeader)) {
            markDirty();
            return true;
        }
        return false;
    }

    public boolean setRank(UUID factionId, UUID member, FactionRank rank) {
        Faction faction = factions.get(factionId);
        // The leader's rank cannot be changed through this method.
        if (faction == null || !faction.isMember(member) || faction.isLeader(member)) return false;
        faction.setRank(member, rank);
        markDirty();
        return true;
    }

    // ---- alliances ----

    public enum AllyResult {
        /**
         * Outcomes of requestAlly, decided in this order: SELF, NO_SUCH_FACTION, ALREADY_ALLIED,
         * LIMIT_REACHED, ACCEPTED, ALREADY_PENDING, SENT.
         */
        SENT,
        ACCEPTED,
        ALREADY_ALLIED,
        ALREADY_PENDING,
        LIMIT_REACHED,
        NO_SUCH_FACTION,
        SELF
    }

    /**
     * Sends an alliance request, or completes one if the target faction has
     * already requested an alliance with this faction.
     */
    public AllyResult requestAlly(UUID fromFaction, UUID toFaction) {
        pruneExpired();
        if (fromFaction.equals(toFaction)) return AllyResult.SELF;
        Faction from = factions.get(fromFaction);
        Faction to = factions.get(toFaction);
        if (from == null || to == null) return AllyResult.NO_SUCH_FACTION;
        // Checking one side is enough because alliances are always added and removed on both
        // factions.
        if (from.isAlly(toFaction)) return AllyResult.ALREADY_ALLIED;

        // The cap is checked before a reciprocal request is consumed, so a pending request survives
        // a LIMIT_REACHED result.
        if (allyCapReached(from, to)) {
            // The cap also blocks a brand-new request: with a cap of 3 and either faction at 3
            // allies, even a first request returns this.
            return AllyResult.LIMIT_REACHED;
        }

        // Reciprocal request already pending -> the two become allies immediately.
        boolean reciprocal = allyRequests.removeIf(r ->
                r.getFromFaction().equals(toFaction) && r.getToFaction().equals(fromFaction));
        if (reciprocal) {
            from.addAlly(toFaction);
            to.addAlly(fromFaction);
            markDirty();
            return AllyResult.ACCEPTED;
        }

        boolean duplicate = allyRequests.stream().anyMatch(r ->
                r.getFromFaction().equals(fromFaction) && r.getToFaction().equals(toFaction));
        // An identical pending request is not added twice.
        if (duplicate) return AllyResult.ALREADY_PENDING;

        allyRequests.add(new AllyRequest(fromFaction, toFaction));
        markDirty();
        return AllyResult.SENT;
    }

    public boolean acceptAlly(UUID targetFaction, UUID fromFaction) {
        pruneExpired();
        // The same cap as requestAlly, checked before the request is consumed so it stays pending.
        Faction from = factions.get(fromFaction), target = factions.get(targetFaction);
        // The cap is only checked when both factions exist.
        if (from != null && target != null && allyCapReached(from, target)) {
            return false;
        }
        boolean removed = allyRequests.removeIf(r ->
                r.getFromFaction().equals(fromFaction) && r.getToFaction().equals(targetFaction));
        if (!removed) return false;
        // The matching request is still consumed when a faction no longer exists, clearing it as
        // stale.
        if (from == null || target == null) return false;
        from.addAlly(targetFaction);
        target.addAlly(fromFaction);
        markDirty();
        return true;
    }

    /** Both sides must have a free slot. A limit of zero or below means no cap. */
    private static boolean allyCapReached(Faction a, Faction b) {
        int max = FactionConfig.get().maxAlliesPerFaction;
        // Example: with a cap of 2, a at 2 allies and b at 0, the result is true and neither side
        // can ally.
        return max > 0 && (a.getAllies().size() >= max || b.getAllies().size() >= max);
    }

    public boolean declineAlly(UUID targetFaction, UUID fromFaction) {
        // Unlike acceptAlly, expired requests are not pruned first, so an expired match can still
        // be removed here.
        boolean removed = allyRequests.removeIf(r ->
                r.getFromFaction().equals(fromFaction) && r.getToFaction().equals(targetFaction));
        if (removed) markDirty();
        return removed;
    }

    public boolean breakAlliance(UUID a, UUID b) {
        Faction fa = factions.get(a);
        Faction fb = factions.get(b);
        // Only fa's side is checked; symmetry means fb holds a as well.
        if (fa == null || fb == null || !fa.isAlly(b)) return false;
        fa.removeAlly(b);
        fb.removeAlly(a);
        markDirty();
        return true;
    }

    /** Pending incoming alliance requests awaiting a decision by {@code factionId}. */
    public List<AllyRequest> getIncomingAllyRequests(UUID factionId) {
        pruneExpired();
        return allyRequests.stream().filter(r -> r.getToFaction().equals(factionId)).toList();
    }

    public boolean areAllied(UUID a, UUID b) {
        Faction fa = factions.get(a);
        // Checks only a's ally set, relying on alliances being symmetric.
        return fa != null && fa.isAlly(b);
    }

    private void pruneExpired() {
        boolean changed = invites.removeIf(FactionInvite::isExpired);
        // The compound assignment always evaluates its right side, so both lists are pruned even
        // when invites already changed.
        changed |= allyRequests.removeIf(AllyRequest::isExpired);
        if (changed) markDirty();
    }

    public void tick() {
        // Only removes expired entries; saving stays with the caller of save.
        pruneExpired();
    }
}
