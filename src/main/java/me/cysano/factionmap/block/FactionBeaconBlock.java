/*
 * Beacon block that ties a placed block to a faction claim. On placement on the server it asks the
 * claim manager to create a claim and stores the claim id in its block entity; if no claim is
 * created, the block is removed again. Right-clicking opens the beacon menu for admins and for
 * members with BEACON permission. Removing the block drops its deposit slots and deletes the claim
 * found at its position. The breaking-speed method decides who may mine a claimed beacon,
 * returning the normal rate, a fixed timed rate or zero from the claim's protection, the owner's
 * membership and permissions, and any active raid.
 */
package me.cysano.factionmap.block;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.Raid;
import me.cysano.factionmap.manager.ClaimManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The Faction Claim Beacon block. Placing one claims terrain for the placer's
 * faction; breaking it removes that claim.
 */
public class FactionBeaconBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private static final VoxelShape SHAPE =
            Shapes.m_83048_(0.0625, 0.0, 0.0625, 0.9375, 1.0, 0.9375);

    public FactionBeaconBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(50.0F, 3_600_000.0F)
                .m_60999_()
                .m_60953_(state -> 10)
                .m_284180_(MapColor.f_283772_));
        // The default state faces NORTH; placement sets the facing from the placing context.
        this.m_49959_(this.m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same shape is returned whatever the state or position, so facing does not change the
        // outline.
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FactionBeaconBlockEntity(pos, state);
    }

    /** Right-click opens the beacon control panel; only admins and permitted members may. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client reports success without any checks; the binding and permission checks below
        // run only on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;

        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof FactionBeaconBlockEntity beacon)) return InteractionResult.PASS;

        Claim claim = beacon.getClaim();
        // A beacon whose block entity resolves no claim, by id or by position, is refused instead
        // of opening an unbound panel.
        if (claim == null) {
            serverPlayer.m_213846_(Component.m_237113_(
                    "This beacon is not bound to a claim. Break and re-place it.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }
        Faction owner = Factionmap.getFactionManager().getFaction(claim.getFactionId());
        // Admins always pass. Anyone else needs an existing owning faction that grants them
        // BEACON, so a claim whose faction is gone can be opened only by admins.
        boolean allowed = ClaimManager.isAdmin(serverPlayer)
                || (owner != null && owner.hasPermission(serverPlayer.m_20148_(), FactionPermission.BEACON));
        if (!allowed) {
            serverPlayer.m_213846_(Component.m_237113_(
                    "You do not have permission to open this beacon.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        // The position is sent with the screen request so the client side of the menu can find the
        // same block.
        NetworkHooks.openScreen(serverPlayer, beacon, pos);
        return InteractionResult.CONSUME;
    }

    /**
     * On placement, create the territory claim. If it cannot be created
     * (insufficient diamonds, overlap, etc.) the beacon is removed immediately
     * rather than existing as a useless block.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Claims are created only on the server and only for a player placer; any other placement
        // leaves a beacon with no claim id.
        if (level.f_46443_ || !(placer instanceof ServerPlayer player)) return;

        Claim claim = Factionmap.getClaimManager().createClaim(player, level, pos);
        // A null claim means nothing was created, so the block is taken out again and the player
        // is told nothing was charged.
        if (claim == null) {
            // canCreateClaim in FactionBeaconItem should have blocked this; this is a safety net.
            level.m_7471_(pos, false);
            player.m_213846_(Component.m_237113_(
                    "Claim creation failed - no diamonds were taken.").m_130940_(ChatFormatting.RED));
            return;
        }
        // Storing the id lets getClaim resolve the claim directly instead of searching by
        // position.
        if (level.m_7702_(pos) instanceof FactionBeaconBlockEntity beacon) {
            beacon.setClaimId(claim.getId());
        }
        FactionConfig cfg = FactionConfig.get();
        player.m_213846_(Component.m_237113_("Claim created: " + claim.getChunkCount()
                + " chunks for " + claim.getOriginalCost() + " diamonds.").m_130940_(ChatFormatting.GREEN));
        // The daily figure comes from the claim manager's effective cost for this claim, not from
        // the config rate that the item tooltip multiplies.
        player.m_213846_(Component.m_237113_("Daily upkeep is "
                + Factionmap.getClaimManager().getEffectiveDailyCost(claim)
                + " diamonds. Deposit into the beacon or a Faction Vault within "
                + cfg.upkeepIntervalHours + " hours or protection will lapse.").m_130940_(ChatFormatting.YELLOW));
    }

    /**
     * Breaking speed. Unclaimed beacons and admins use the normal speed. Unprotected
     * or ownerless claims, members with claim-management permission, and raiding
     * attackers (or their allies, if configured) break it over a configured duration;
     * everyone else cannot break it.
     */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // The timed rate spreads breaking over the configured seconds times 20. With
        // beaconBreakTimeSeconds 30 it is 1/600 per call. Values of 0 or below are clamped to 1,
        // which gives 1/20 and keeps the divisor non-zero.
        float timedDelta = 1.0F / (Math.max(1, FactionConfig.get().beaconBreakTimeSeconds) * 20.0F);
        // The client always predicts the timed rate; the claim rules below apply only on the
        // server.
        if (player.m_9236_().f_46443_) {
            return timedDelta;
        }
        // On the server, a player that is not a ServerPlayer can never break it.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return 0.0F;
        }

        Claim claim = Factionmap.getClaimManager().getClaimByBeacon(player.m_9236_(), pos);
        // A beacon with no claim at this position breaks at the block's normal rate, and so does
        // any beacon broken by an admin below.
        if (claim == null) {
            return super.m_5880_(state, player, level, pos);
        }
        if (ClaimManager.isAdmin(serverPlayer)) {
            return super.m_5880_(state, player, level, pos);
        }
        // Once protection has lapsed, anyone may break the beacon at the timed rate.
        if (!claim.isProtected()) {
            return timedDelta;
        }

        Faction owner = Factionmap.getFactionManager().getFaction(claim.getFactionId());
        // A claim whose owning faction no longer exists can likewise be broken by anyone at the
        // timed rate.
        if (owner == null) {
            return timedDelta;
        }

        UUID playerId = serverPlayer.m_20148_();
        // Members never reach the raid checks. They break the beacon at the timed rate only with
        // MANAGE_CLAIMS, and otherwise not at all.
        if (owner.isMember(playerId)) {
            return owner.hasPermission(playerId, FactionPermission.MANAGE_CLAIMS)
                    ? timedDelta : 0.0F;
        }

        // Outsiders need an active raid on this exact claim; without one the beacon cannot be
        // broken.
        Raid raid = Factionmap.getWarManager().getActiveRaidOnClaim(claim.getId());
        if (raid == null) {
            return 0.0F;
        }

        Faction breakerFaction = Factionmap.getFactionManager().getPlayerFaction(playerId);
        if (breakerFaction == null) {
            return 0.0F;
        }
        // Members of the raiding faction get the timed rate. A player in no faction was already
        // refused above.
        if (breakerFaction.getId().equals(raid.getAttackerFaction())) {
            return timedDelta;
        }
        // The attacker's allies qualify only when alliesCanJoinRaids is on and the attacking
        // faction still exists; everyone else gets 0.
        if (FactionConfig.get().alliesCanJoinRaids) {
            Faction attacker = Factionmap.getFactionManager().getFaction(raid.getAttackerFaction());
            if (attacker != null && attacker.isAlly(breakerFaction.getId())) {
                return timedDelta;
            }
        }
        return 0.0F;
    }

    /** When the block is removed, drop its contents and remove its claim. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Cleanup runs only on the server and only when the condition on newState's block allows
        // it. Deposits are dropped before the claim is removed.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof FactionBeaconBlockEntity beacon) {
                // The block entity is read before super runs, so its deposit slots still exist to
                // drop.
                Containers.m_19002_(level, pos, beacon.getDropContents());
            }
            // The claim is looked up by this beacon's position, not by the stored id, so it is
            // removed even if the id was never set.
            Claim claim = Factionmap.getClaimManager().getClaimByBeacon(level, pos);
            if (claim != null) {
                Factionmap.getClaimManager().removeClaim(claim);
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
