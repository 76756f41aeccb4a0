/*
 * Forge listener that guards claimed land. Breaks, single and multi-block placements, and right
 * and left clicks each ask ClaimManager.canModify with a permission chosen for the action, then
 * cancel the event when refused. Refusals are reported through denied, which throttles messages
 * per player. Breaking a faction beacon takes its own path through handleBeaconBreak, which
 * settles raid capture, admin removal, owner removal and protection. Explosions have claimed
 * blocks dropped from their damage list unless the claim is unprotected or under an active raid.
 * None of this runs until register has been called.
 */
package me.cysano.factionmap.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.Raid;
import me.cysano.factionmap.manager.ClaimManager;
import me.cysano.factionmap.registry.ModBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Enforces faction protection: who may build, break, open containers and use
 * interactable blocks inside claimed territory, and who may destroy beacons.
 */
public class ProtectionHandler {

    public static void register() {
        // The handlers are instance methods, so an instance is registered rather than the class.
        MinecraftForge.EVENT_BUS.register(new ProtectionHandler());
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.f_46443_) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        BlockPos pos = event.getPos();

        // For the faction beacon block, handleBeaconBreak alone decides the outcome, and the
        // generic BREAK check below is never reached.
        if (event.getState().m_60713_(ModBlocks.FACTION_BEACON.get())) {
            if (handleBeaconBreak(player, level, pos)) {
                event.setCanceled(true);
            }
            return;
        }

        if (!Factionmap.getClaimManager().canModify(player, level, pos, FactionPermission.BREAK)) {
            event.setCanceled(true);
            denied(player, level, pos, "break blocks");
        }
    }

    /**
     * Handle destruction of a faction beacon. Returns true if the break should be
     * cancelled.
     */
    private boolean handleBeaconBreak(ServerPlayer player, Level level, BlockPos pos) {
        // The checks run in a fixed order: raid win, then admin, then the owner's permission
        // against protection. A raid win therefore takes precedence over admin removal.
        ClaimManager claims = Factionmap.getClaimManager();
        Claim claim = claims.getClaimByBeacon(level, pos);
        if (claim == null) {
            return false; // orphan beacon, no claim to protect
        }

        Faction breakerFaction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
        UUID breakerFactionId = breakerFaction == null ? null : breakerFaction.getId();

        // Raid rule: the war manager decides whether destroying this beacon wins a raid
        // for the breaker's faction.
        if (breakerFactionId != null) {
            Raid won = Factionmap.getWarManager()
                    .onBeaconDestroyedDuringRaid(player.m_20194_(), claim, breakerFactionId);
            if (won != null) {
                if (FactionConfig.get().raidCaptureTransfersClaim) {
                    // The claim passes to the winning attacker, and cancelling the break keeps the
                    // beacon in place under its new owner. The message quotes the claim's
                    // effective daily cost as the diamonds needed to turn protection on.
                    claims.captureClaim(claim, won.getAttackerFaction());
                    player.m_213846_(Component.m_237113_(
                                    "Territory captured. The claim is yours - deposit "
                                            + claims.getEffectiveDailyCost(claim)
                                            + " diamonds into this beacon to switch protection on.")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                    return true; // beacon deliberately survives the raid
                }
                // No transfer: the beacon is consumed and the land goes unclaimed.
                claims.removeClaim(claim);
                return false;
            }
        }

        // Admins may remove any claim directly.
        if (ClaimManager.isAdmin(player)) {
            claims.removeClaim(claim);
            return false;
        }

        boolean ownerCanPull = false;
        // Rights come from the faction that owns the claim, not the breaker's faction. If that
        // faction no longer resolves, nobody counts as an owner here.
        Faction ownerFaction = Factionmap.getFactionManager().getFaction(claim.getFactionId());
        if (ownerFaction != null && ownerFaction.hasPermission(player.m_20148_(), FactionPermission.MANAGE_CLAIMS)) {
            ownerCanPull = true;
        }

        // An unprotected claim skips this block, so any player can break its beacon; that removes
        // the claim without a message.
        if (!ownerCanPull && claim.isProtected()) {
            // Protected beacons can only be destroyed by outsiders during a raid
            player.m_213846_(Component.m_237113_(
                            "This beacon is protected. You can only destroy it during an active raid.")
                    .m_130940_(ChatFormatting.RED));
            return true; // cancel break
        }

        // Owner deliberately breaking their own beacon instead of /faction claim delete gets no refund
        if (ownerCanPull) {
            player.m_213846_(Component.m_237113_(
                            "Claim removed with no refund. Use /faction claim delete next time for a "
                                    + FactionConfig.get().claimRefundPercent + "% refund.")
                    .m_130940_(ChatFormatting.YELLOW));
        }
        // Both the owner path and the unprotected-outsider path end here: the claim is deleted and
        // the block is allowed to break.
        claims.removeClaim(claim);
        return false;
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BlockPos pos = event.getPos();

        if (!Factionmap.getClaimManager().canModify(player, level, pos, FactionPermission.BUILD)) {
            event.setCanceled(true);
            denied(player, level, pos, "build here");
        }
    }

    /** Covers beds and other multi-block placements. */
    @SubscribeEvent
    public void onMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Every replaced position is checked. The first refusal cancels the whole placement and
        // returns, so a bed spanning two claimed blocks produces a single message.
        for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
            if (!Factionmap.getClaimManager()
                    .canModify(player, level, snapshot.getPos(), FactionPermission.BUILD)) {
                event.setCanceled(true);
                denied(player, level, snapshot.getPos(), "build here");
                return;
            }
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // The permission depends on the clicked block, not the held item: a lever needs REDSTONE,
        // a chest needs CONTAINERS, and anything else needs INTERACT.
        FactionPermission required = classify(level, pos, state);

        if (!Factionmap.getClaimManager().canModify(player, level, pos, required)) {
            // The block use is denied and the whole event is also cancelled, so neither the block
            // nor the held item acts.
            event.setUseBlock(Event.Result.DENY);
            event.setCanceled(true);
            denied(player, level, pos, describe(required));
        }
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        if (level.f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockPos pos = event.getPos();
        // Stop mining early where breaking is not permitted
        if (!Factionmap.getClaimManager().canModify(player, level, pos, FactionPermission.BREAK)) {
            event.setCanceled(true);
            event.setUseBlock(Event.Result.DENY);
        }
    }

    private static FactionPermission classify(Level level, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();
        // Redstone blocks are tested before the container check, so a block that is both a listed
        // redstone type and has a Container block entity counts as REDSTONE.
        if (block instanceof LeverBlock || block instanceof ButtonBlock
                || block instanceof DiodeBlock || block instanceof NoteBlock
                || block instanceof RedStoneWireBlock || state.m_60713_(Blocks.f_50329_)) {
            return FactionPermission.REDSTONE;
        }
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof Container) {
            return FactionPermission.CONTAINERS;
        }
        // Every block that is neither redstone nor a container falls here, including plain blocks
        // with no behaviour.
        return FactionPermission.INTERACT;
    }

    private static String describe(FactionPermission permission) {
        // classify only ever returns REDSTONE, CONTAINERS or INTERACT; default covers INTERACT and
        // every other permission.
        return switch (permission) {
            case CONTAINERS -> "open containers";
            case REDSTONE -> "use redstone here";
            case BUILD -> "build here";
            case BREAK -> "break blocks";
            default -> "interact here";
        };
    }

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (level.f_46443_) return;
        // Remove protected (non-raid) claimed blocks from explosion damage
        event.getAffectedBlocks().removeIf(pos -> {
            Claim claim = Factionmap.getClaimManager().getClaimAt(level, pos);
            if (claim == null) return false;
            if (!claim.isProtected()) return false;
            // Allow explosions only during an active raid on that claim
            return Factionmap.getWarManager().getActiveRaidOnClaim(claim.getId()) == null;
        });
    }

    /** Cooldown tracker so we don't spam denial messages every click. */
    private static final Map<UUID, Long> lastMessage = new HashMap<>();

    private static void denied(ServerPlayer player, Level level, BlockPos pos, String action) {
        long now = System.currentTimeMillis();
        Long last = lastMessage.get(player.m_20148_());
        // The timestamp is updated only when a message is actually sent. With denials at 0, 1,500
        // and 2,100 ms, the first and third are shown and the second is dropped.
        if (last != null && now - last < 2000) return;
        lastMessage.put(player.m_20148_(), now);

        Claim claim = Factionmap.getClaimManager().getClaimAt(level, pos);
        // Used when no claim or no owning faction resolves at the position.
        String ownerName = "another faction";
        if (claim != null) {
            Faction owner = Factionmap.getFactionManager().getFaction(claim.getFactionId());
            if (owner != null) ownerName = owner.getName();
        }
        player.m_213846_(Component.m_237113_(
                        "You do not have permission to " + action + " in " + ownerName + "'s territory.")
                .m_130940_(ChatFormatting.RED));
    }
}
