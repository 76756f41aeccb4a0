/*
 * Holds static client state for claims, other players' map markers and the viewer's own faction,
 * each replaced wholesale from decoded packets. setClaims copies the incoming claims and rebuilds
 * a chunk-to-claim index from them before it notifies the minimap integration, so the index is
 * current when that hook runs. clear empties everything.
 */
package me.cysano.factionmap.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.cysano.factionmap.compat.MinimapIntegration;
import me.cysano.factionmap.data.ClaimKey;

/**
 * Client-side cache of the player's faction view. All reads of the map and the
 * management screen resolve through here so the UI duplicates nothing.
 */
public final class ClientFactionData {

    private ClientFactionData() {}

    // ---- Claims ----

    public record ClaimView(UUID claimId, UUID factionId, String factionName, int color, String dimension,
                            int centerChunkX, int centerChunkZ, int radius, boolean isProtected) {
        /**
         * Tests a square of (2 × radius + 1) chunks per side in the same dimension; for example,
         * center (10, -3) with radius 2 covers x 8..12 and z -5..-1, so chunk (13, -3) is outside.
         */
        public boolean contains(String dim, int chunkX, int chunkZ) {
            return dimension.equals(dim)
                    && Math.abs(chunkX - centerChunkX) <= radius
                    && Math.abs(chunkZ - centerChunkZ) <= radius;
        }
    }

    /** Other-player marker on the map. */
    public record PlayerMarker(UUID id, String name, String dimension, int x, int z, int color, boolean sameFaction) {}

    private static final List<PlayerMarker> playerMarkers = new ArrayList<>();

    private static final List<ClaimView> claims = new ArrayList<>();
    private static final Map<ClaimKey, ClaimView> chunkIndex = new HashMap<>();

    public static void setClaims(List<ClaimView> incoming) {
        claims.clear();
        claims.addAll(incoming);
        rebuildIndex();
        // Let the minimap integration refresh now that the claim set changed.
        MinimapBridgeHook.onClaimsUpdated();
    }

    /**
     * Each claim writes one entry per chunk of its square, (2 × radius + 1)² in all (49 for radius
     * 3); where claims overlap, the claim later in the list overwrites the earlier entry.
     */
    private static void rebuildIndex() {
        chunkIndex.clear();
        for (ClaimView claim : claims) {
            for (int cx = claim.centerChunkX() - claim.radius(); cx <= claim.centerChunkX() + claim.radius(); cx++) {
                for (int cz = claim.centerChunkZ() - claim.radius(); cz <= claim.centerChunkZ() + claim.radius(); cz++) {
                    chunkIndex.put(new ClaimKey(claim.dimension(), cx, cz), claim);
                }
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy; chunkIndex changes only through setClaims and
     * clear.
     */
    public static List<ClaimView> getClaims() {
        return claims;
    }

    /**
     * Null when no indexed claim covers the chunk; the lookup depends on ClaimKey equality.
     */
    public static ClaimView getClaimAt(String dimension, int chunkX, int chunkZ) {
        return chunkIndex.get(new ClaimKey(dimension, chunkX, chunkZ));
    }

    public static Map<ClaimKey, ClaimView> getChunkIndex() {
        return chunkIndex;
    }

    public static void setPlayerMarkers(List<PlayerMarker> markers) {
        playerMarkers.clear();
        playerMarkers.addAll(markers);
    }

    public static List<PlayerMarker> getPlayerMarkers() {
        return playerMarkers;
    }

    // ---- Player's own faction ----

    public record MemberView(UUID id, String name, int rankOrdinal, int permissionMask) {
        /**
         * Checks one bit of the mask: with mask 5 (binary 101), has(0) and has(2) are true and
         * has(1) is false.
         */
        public boolean has(int permissionOrdinal) {
            return (permissionMask & (1 << permissionOrdinal)) != 0;
        }
    }

    public record DiplomacyView(String name, int color, long millisUntilRaidUnlock) {}

    public record FactionView(UUID id, String name, UUID leader, int color, boolean viewerIsLeader,
                              List<MemberView> members, List<DiplomacyView> allies,
                              List<DiplomacyView> wars) {}

    /**
     * Null when the server reports no faction, and after clear.
     */
    private static FactionView myFaction;

    public static FactionView getMyFaction() {
        return myFaction;
    }

    public static void setMyFaction(FactionView view) {
        ClientFactionData.myFaction = view;
    }

    /** Reset all cached data, e.g. when leaving a world. */
    public static void clear() {
        // Unlike setClaims, this does not notify the minimap integration.
        claims.clear();
        chunkIndex.clear();
        playerMarkers.clear();
        myFaction = null;
    }

    static final class MinimapBridgeHook {
        static void onClaimsUpdated() {
            MinimapIntegration.onClaimsUpdated();
        }
    }
}
