package me.cysano.factionmap.compat;

import me.cysano.factionmap.config.FactionConfig;

/**
 * The hook a minimap integration hangs on: {@link me.cysano.factionmap.client.ClientFactionData}
 * calls {@link #onClaimsUpdated()} every time the claim set changes. No minimap mod is named or
 * bundled, so there is nothing to hand the claims to; the hook only honours the
 * {@code minimapIntegration} config switch.
 */
public final class MinimapIntegration {

    private MinimapIntegration() {}

    public static void onClaimsUpdated() {
        // An integration's work goes after this check, so the switch covers it too.
        if (!FactionConfig.get().minimapIntegration) {
            return;
        }
        // An integration reads ClientFactionData.getClaims() from here.
    }
}
