/*
 * Defines faction ranks ordered by an integer weight, with comparisons done through atLeast.
 * byName never returns null: a null or unknown name falls back to MEMBER, so a bad stored value
 * demotes rather than fails.
 */
package me.cysano.factionmap.data;

import java.util.Locale;

/**
 * Ranks within a faction.
 * LEADER > TRUSTED > MEMBER by weight.
 */
public enum FactionRank {
    MEMBER("Member", 0),
    TRUSTED("Trusted", 1),
    LEADER("Leader", 2);

    private final String displayName;
    private final int weight;

    FactionRank(String displayName, int weight) {
        this.displayName = displayName;
        this.weight = weight;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Equal ranks pass, so TRUSTED.atLeast(TRUSTED) and TRUSTED.atLeast(MEMBER) are true (1 >= 1,
     * 1 >= 0). other must not be null.
     */
    public boolean atLeast(FactionRank other) {
        return this.weight >= other.weight;
    }

    public static FactionRank byName(String name) {
        if (name == null) return MEMBER;
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return MEMBER;
        }
    }
}
