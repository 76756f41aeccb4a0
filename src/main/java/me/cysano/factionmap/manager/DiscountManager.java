package me.cysano.factionmap.manager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stores claim-upkeep discounts at two levels:
 * <ul>
 *   <li><b>Faction-wide</b> -- a single % applied to the upkeep of every claim owned
 *       by that faction.</li>
 *   <li><b>Per-player</b> -- a % applied only to the claims of the faction that
 *       player <em>leads</em>.</li>
 * </ul>
 * Both are percentages of the final upkeep due (100 = full price, lower = cheaper).
 * The two levels stack: when a leader has a discount <em>and</em> leads a
 * discounted faction, the cheaper of the two rates is used (see
 * {@link #getEffectiveRate}). A rate of 100 is never stored -- it is the default.
 */
public class DiscountManager {

    private final PersistenceManager persistence;
    private final Map<UUID, Integer> rates = new LinkedHashMap<>();
    private final Map<UUID, Integer> factionRates = new LinkedHashMap<>();
    private boolean dirty;

    public DiscountManager(PersistenceManager persistence) {
        this.persistence = persistence;
    }

    public void load() {
        rates.clear();
        factionRates.clear();
        rates.putAll(persistence.loadDiscounts());
        factionRates.putAll(persistence.loadFactionDiscounts());
    }

    public void save() {
        persistence.saveDiscounts(rates);
        persistence.saveFactionDiscounts(factionRates);
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    // ---------------------------------------------------------------- per-player

    /** Sets (or updates) a player's discount rate, 1..100. 100 removes it. */
    public void setRate(UUID player, int ratePercent) {
        // Rates are clamped to 1..100, so no stored rate ever makes an item free or raises its
        // price; for example 0 becomes 1 and 150 becomes 100.
        int clamped = Math.max(1, Math.min(100, ratePercent));
        // 100 is the default, so it is removed rather than stored, which keeps hasDiscount false
        // for full-price players.
        if (clamped == 100) {
            rates.remove(player);
        } else {
            rates.put(player, clamped);
        }
        dirty = true;
    }

    public void clearRate(UUID player) {
        if (rates.remove(player) != null) {
            dirty = true;
        }
    }

    /** The player's discount rate; 100 (full price) when they have no discount. */
    public int getRate(UUID player) {
        // A null player, such as the leader of a missing faction, is priced at full rate.
        return player == null ? 100 : rates.getOrDefault(player, 100);
    }

    public boolean hasDiscount(UUID player) {
        return rates.containsKey(player);
    }

    /**
     * Returns the live map, so changes made through it skip the dirty flag.
     */
    public Map<UUID, Integer> getAllRates() {
        return rates;
    }

    // ---------------------------------------------------------------- per-faction

    /** Sets (or updates) a faction's discount rate, 1..100. 100 removes it. */
    public void setFactionRate(UUID factionId, int ratePercent) {
        int clamped = Math.max(1, Math.min(100, ratePercent));
        if (clamped == 100) {
            factionRates.remove(factionId);
        } else {
            factionRates.put(factionId, clamped);
        }
        dirty = true;
    }

    public void clearFactionRate(UUID factionId) {
        if (factionRates.remove(factionId) != null) {
            dirty = true;
        }
    }

    /** The faction's own discount rate; 100 (full price) when it has none. */
    public int getFactionRate(UUID factionId) {
        return factionId == null ? 100 : factionRates.getOrDefault(factionId, 100);
    }

    public boolean hasFactionDiscount(UUID factionId) {
        return factionRates.containsKey(factionId);
    }

    public Map<UUID, Integer> getAllFactionRates() {
        return factionRates;
    }

    /**
     * Drops the faction discount entry when its faction disbands, so the stored
     * map doesn't accumulate rates keyed to factions that no longer exist.
     */
    public void onFactionDisbanded(UUID factionId) {
        clearFactionRate(factionId);
    }

    // ---------------------------------------------------------------- effective

    /**
     * The discount that actually applies to a faction's claim upkeep, combining
     * the faction-wide rate with the leader's personal rate. The two stack and the
     * <b>cheaper</b> of them wins (a lower rate = a bigger discount), so neither a
     * faction discount nor a leader discount can ever make upkeep <em>more</em>
     * expensive than it would otherwise be.
     *
     * @param factionId the faction owning the claims
     * @param leader    the faction's leader (the per-player discount holder)
     * @return the lower (better) of the two rates, 1..100 (100 = full price)
     */
    public int getEffectiveRate(UUID factionId, UUID leader) {
        // Example: a faction rate of 80 with a leader rate of 60 gives 60, meaning 60% of the
        // nominal cost is charged.
        return Math.min(getFactionRate(factionId), getRate(leader));
    }

    /**
     * Applies the player's discount to a cost.
     *
     * @return the discounted cost (rounded up, never below 1), or {@code baseCost}
     *         if the player has no discount / cost is free.
     */
    public int applyDiscount(UUID player, int baseCost) {
        return applyRate(getRate(player), baseCost);
    }

    /**
     * Applies the combined faction + leader discount ({@link #getEffectiveRate}) to
     * a cost. Used for claim upkeep, where the discount lives with the faction and
     * its leader rather than the individual claimer.
     *
     * @param factionId the faction owning the claims
     * @param leader    the faction's leader
     * @param baseCost  the nominal cost before discount
     * @return the discounted cost (rounded up, never below 1), or {@code baseCost}
     *         if there is no discount / the cost is free.
     */
    public int applyDiscount(UUID factionId, UUID leader, int baseCost) {
        return applyRate(getEffectiveRate(factionId, leader), baseCost);
    }

    /** Scales {@code baseCost} by {@code rate} percent, rounding up, floored at 1. */
    private static int applyRate(int rate, int baseCost) {
        // Zero and negative costs, and the full rate, pass through unchanged.
        if (rate >= 100 || baseCost <= 0) {
            return baseCost;
        }
        // Rounds up and never drops below 1: a cost of 3 at a rate of 10 gives ceil(0.3) = 1, and
        // 7 at 50 gives ceil(3.5) = 4.
        return Math.max(1, (int) Math.ceil(baseCost * rate / 100.0));
    }
}
