/*
 * Defines the permissions a faction can grant, each with a display label, plus lenient lookups
 * from text. byName trims, upper-cases with the root locale and returns null for null or unknown
 * names. parseAll builds an EnumSet from a list of strings and drops every entry byName rejects.
 */
package me.cysano.factionmap.data;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Individual, granular permissions that can be granted within a faction.
 */
public enum FactionPermission {
    BUILD("Place Blocks"),
    BREAK("Break Blocks"),
    CONTAINERS("Open Containers"),
    INTERACT("Interact With Blocks"),
    REDSTONE("Use Redstone"),
    BEACON("Access Beacon"),
    VAULT("Access Vault"),
    MANAGE_CLAIMS("Manage Claims"),
    INVITE("Invite Players"),
    KICK("Kick Members");

    private final String displayName;

    FactionPermission(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static FactionPermission byName(String name) {
        if (name == null) return null;
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A null list gives an empty set, and repeated names collapse into one entry, so ["build", "
     * BUILD ", "fly"] yields just {BUILD}.
     */
    public static Set<FactionPermission> parseAll(Iterable<String> names) {
        Set<FactionPermission> out = EnumSet.noneOf(FactionPermission.class);
        if (names == null) return out;
        for (String name : names) {
            FactionPermission perm = byName(name);
            if (perm != null) out.add(perm);
        }
        return out;
    }
}
