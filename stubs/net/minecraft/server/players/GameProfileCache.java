// Stand-in for net.minecraft.server.players.GameProfileCache: a plain replacement for the game class, written for this project.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Profiles of every player seen on this server, by UUID. */
public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new HashMap<>();

    /** add */
    public void m_11311_(GameProfile profile) {
        // Never saved, unlike the game's cache.
        byId.put(profile.getId(), profile);
    }

    /** get(UUID) */
    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }
}
