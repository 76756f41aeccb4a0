/*
 * Static Forge hooks that tie the mod's managers to the server lifecycle. Managers are built
 * before the server starts, a forced save runs at shutdown, and commands are registered when the
 * dispatcher is offered. At the end of each server tick, the faction, claim and war managers tick
 * in turn, player positions are sent to clients at a configured interval, and data is saved every
 * 600 ticks. On login, players receive claim and faction data and then a greeting; each logout
 * triggers a save.
 */
package me.cysano.factionmap.event;

import java.util.List;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.AllyRequest;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionInvite;
import me.cysano.factionmap.network.FactionNetworking;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server lifecycle, tick and command registration hooks.
 */
public class ServerEvents {

    /**
     * 20 ticks per second times 30 gives 600 ticks between autosaves at the normal tick rate.
     */
    private static final int AUTOSAVE_TICKS = 20 * 30; // every 30 seconds
    /**
     * These counters are shared by every tick call and reset only when they reach their interval.
     */
    private static int tickCounter = 0;
    private static int positionTicker = 0;

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        Factionmap.initManagers();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        Factionmap.forceSaveAll();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        Factionmap.registerCommands(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and END phases; filtering to END makes the work
        // run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // Only the claim manager is checked before all three managers are used. Until initManagers
        // has run, the whole tick is skipped.
        if (Factionmap.getClaimManager() == null) return;
        Factionmap.getFactionManager().tick();
        Factionmap.getClaimManager().tick(server);
        Factionmap.getWarManager().tick(server);

        // sync player positions for the map
        int positionInterval = Math.max(1, FactionConfig.get().playerPositionUpdateSeconds) * 20;
        // With the pre-increment, an interval of 100 fires on the 100th tick after the last reset.
        if (++positionTicker >= positionInterval) {
            positionTicker = 0;
            FactionNetworking.syncPlayerPositions(server);
        }

        if (++tickCounter >= AUTOSAVE_TICKS) {
            tickCounter = 0;
            Factionmap.saveAll();
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A login before the managers exist sends nothing and shows no greeting.
        if (Factionmap.getFactionManager() == null) return;
        FactionNetworking.syncClaimsTo(player);
        FactionNetworking.syncMyFactionTo(player);
        greet(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // persist data whenever a player logs out
        Factionmap.saveAll();
    }

    /**
     * Members see their faction's size and a count of lapsed claims, and leaders also see incoming
     * ally requests. Players without a faction see their pending invites instead.
     */
    private static void greet(ServerPlayer player) {
        Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        if (faction != null) {
            player.m_213846_(Component.m_237113_(
                            "Faction: " + faction.getName() + " (" + faction.getMemberCount() + " members)")
                    .m_130940_(ChatFormatting.AQUA));
            int lapsed = 0;
            for (Claim claim : Factionmap.getClaimManager().getFactionClaims(faction.getId())) {
                if (claim.isUpkeepLapsed()) lapsed++;
            }
            if (lapsed > 0) {
                // The verb follows the count: 1 gives "1 of your claims is" and 3 gives "3 of your
                // claims are".
                player.m_213846_(Component.m_237113_(lapsed + " of your claims "
                                + (lapsed == 1 ? "is" : "are") + " UNPROTECTED - upkeep is unpaid. /faction claims")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            }
            // Pending ally requests for leaders
            if (faction.isLeader(player.m_20148_())) {
                List<AllyRequest> requests = Factionmap.getFactionManager().getIncomingAllyRequests(faction.getId());
                for (AllyRequest request : requests) {
                    Faction from = Factionmap.getFactionManager().getFaction(request.getFromFaction());
                    // Requests whose sending faction no longer resolves are skipped silently; the
                    // invite loop below does the same for vanished factions.
                    if (from == null) continue;
                    player.m_213846_(Component.m_237113_(from.getName()
                                    + " has offered an alliance. /ally accept " + from.getName()
                                    + " | /ally decline " + from.getName())
                            .m_130940_(ChatFormatting.LIGHT_PURPLE));
                }
            }
        } else {
            List<FactionInvite> invites = Factionmap.getFactionManager().getInvitesFor(player.m_20148_());
            for (FactionInvite invite : invites) {
                Faction inviting = Factionmap.getFactionManager().getFaction(invite.getFactionId());
                if (inviting == null) continue;
                player.m_213846_(Component.m_237113_(
                                "You have been invited to " + inviting.getName() + ". /faction accept "
                                        + inviting.getName())
                        .m_130940_(ChatFormatting.GREEN));
            }
        }
    }
}
