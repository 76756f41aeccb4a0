/*
 * Registers the client's menu screens, two keybindings and game-bus handlers during mod startup,
 * then runs a per-tick handler that watches the level. While no level is loaded, each tick resets
 * cached faction data, the map image and the map view, and rearms a countdown. Once in a level,
 * the countdown fires a single request to the server, and queued key presses open the map or
 * toggle claim borders.
 */
package me.cysano.factionmap.client;

import com.mojang.blaze3d.platform.InputConstants;

import me.cysano.factionmap.client.gui.FactionBeaconScreen;
import me.cysano.factionmap.client.gui.FactionMapScreen;
import me.cysano.factionmap.client.gui.FactionVaultScreen;
import me.cysano.factionmap.client.render.ClaimBorderRenderer;
import me.cysano.factionmap.network.FactionNetworking;
import me.cysano.factionmap.registry.ModMenus;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side wiring: screens, keybindings, claim-border rendering and per-tick
 * client handling.
 */
@Mod.EventBusSubscriber(modid = "factionmap", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FactionmapClient {

    /**
     * Both mappings default to N and H, act only in game, and must be registered in
     * onRegisterKeyMappings before use.
     */
    public static final KeyMapping OPEN_MAP = new KeyMapping(
            "key.factionmap.open_map", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_N, "category.factionmap");

    public static final KeyMapping TOGGLE_BORDERS = new KeyMapping(
            "key.factionmap.toggle_borders", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H, "category.factionmap");

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Screen factories are registered inside enqueueWork so the registration is deferred to
        // the main thread. The two handler classes are put on the Forge game bus directly, because
        // their static @SubscribeEvent methods listen for game events rather than mod-bus events.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.FACTION_VAULT.get(), FactionVaultScreen::new);
            MenuScreens.m_96206_(ModMenus.FACTION_BEACON.get(), FactionBeaconScreen::new);
        });
        MinecraftForge.EVENT_BUS.register(ClaimBorderRenderer.class);
        MinecraftForge.EVENT_BUS.register(ClientTickHandler.class);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MAP);
        event.register(TOGGLE_BORDERS);
    }

    /** Per-client-tick handling for keybindings + the join-refresh countdown. */
    public static class ClientTickHandler {
        /**
         * -1 means no request is pending. Each tick without a level sets it to 40; in a level it
         * counts down to 0 and stays there. The request is therefore sent once per join, 40 ticks
         * after the level appears.
         */
        private static int joinCountdown = -1;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Handling only the END phase keeps this to one run per tick.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ == null) {
                // Not in a world: reset cached data and map view state so nothing
                // carries over to the next world.
                joinCountdown = 40;
                ClientFactionData.clear();
                MapImageLoader.reload();
                FactionMapScreen.resetView();
                return;
            }

            if (joinCountdown > 0 && --joinCountdown == 0) {
                // Ask the server for a fresh sync shortly after joining a world.
                FactionNetworking.sendToServer(20, buf -> {});
            }

            // Each loop drains every press queued since the last tick, so two toggle presses in
            // one tick flip the borders twice and show two messages.
            while (OPEN_MAP.m_90859_()) {
                minecraft.m_91152_(new FactionMapScreen());
            }
            while (TOGGLE_BORDERS.m_90859_()) {
                ClaimBorderRenderer.toggle();
                if (minecraft.f_91074_ != null) {
                    minecraft.f_91074_.m_5661_(
                            Component.m_237113_("Claim borders "
                                    + (ClaimBorderRenderer.isEnabled() ? "on" : "off"))
                                    .m_130940_(ChatFormatting.GRAY), true);
                }
            }
        }
    }
}
