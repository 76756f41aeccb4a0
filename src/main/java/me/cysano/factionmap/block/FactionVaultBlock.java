package me.cysano.factionmap.block;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.data.Faction;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.manager.ClaimManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The Faction Vault - a multiblock shared storage block for faction treasuries.
 *
 * <p>Only the <strong>bottom-center</strong> part is a controller with a
 * {@link FactionVaultBlockEntity}; right-clicking any part opens the same shared
 * container. Parts are swapped in automatically around the controller with the
 * facing of the block used to place it. Breaking any part dismantles the whole
 * structure (the controller drops the item).</p>
 */
public class FactionVaultBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<VaultPart> PART = EnumProperty.m_61587_("part", VaultPart.class);

    public FactionVaultBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(35.0F, 1200.0F)
                .m_60999_()
                .m_60918_(SoundType.f_56725_)
                .m_284180_(MapColor.f_283906_));
        m_49959_(m_49966_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, VaultPart.BOTTOM_CENTER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the controller part gets a block entity, so the shared menu and faction id live in
        // exactly one place per structure.
        return state.m_61143_(PART).isController() ? new FactionVaultBlockEntity(pos, state) : null;
    }

    /** Horizontal direction to the right of {@code facing}, as seen by someone looking at its front. */
    public static Direction rightOf(Direction facing) {
        return facing.m_122428_();
    }

    /** Position of the controller (bottom-center) given any part position. */
    public static BlockPos controllerPos(BlockPos pos, BlockState state) {
        VaultPart part = state.m_61143_(PART);
        Direction facing = state.m_61143_(FACING);
        Direction right = rightOf(facing);
        // Controller is at part - (dx, dy) in the structure's local frame.
        return pos.m_5484_(right, -part.dx()).m_5484_(Direction.UP, -part.dy());
    }

    /** Position of a given part of the structure, given the controller position + facing. */
    public static BlockPos partPos(BlockPos controller, Direction facing, VaultPart part) {
        Direction right = rightOf(facing);
        return controller.m_5484_(right, part.dx()).m_5484_(Direction.UP, part.dy());
    }

    /** The controller block entity for any block of the structure, or null. */
    @Nullable
    public static FactionVaultBlockEntity getController(LevelAccessor level, BlockPos pos, BlockState state) {
        BlockPos controller = controllerPos(pos, state);
        BlockEntity be = level.m_7702_(controller);
        return be instanceof FactionVaultBlockEntity vault ? vault : null;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The vault faces back toward the placing player, so its front looks at them.
        Direction facing = ctx.m_8125_().m_122424_();
        BlockPos origin = ctx.m_8083_();
        Level level = ctx.m_43725_();

        // Every other part must be free and placeable.
        for (VaultPart part : VaultPart.values()) {
            if (part.isController()) continue;
            BlockPos target = partPos(origin, facing, part);
            if (!level.m_46739_(target)) return null;
            if (!level.m_6857_().m_61937_(target)) return null;
            if (!level.m_8055_(target).m_247087_()) return null;
        }
        return m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(PART, VaultPart.BOTTOM_CENTER);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Parts are only spawned on the server; the client receives them as ordinary block
        // updates.
        if (level.f_46443_) return;
        Direction facing = state.m_61143_(FACING);
        for (VaultPart part : VaultPart.values()) {
            if (part.isController()) continue;
            // Each part copies the controller's facing, so controllerPos can walk back from any
            // part to the same controller.
            level.m_7731_(partPos(pos, facing, part), state.m_61124_(PART, part), 3);
        }
        // Binding happens only when a server player places it; vaults placed any other way stay
        // unbound until someone with a faction opens them.
        if (placer instanceof ServerPlayer player
                && level.m_7702_(pos) instanceof FactionVaultBlockEntity vault) {
            Faction faction = Factionmap.getFactionManager().getPlayerFaction(player.m_20148_());
            if (faction != null) {
                vault.setFactionId(faction.getId());
                player.m_213846_(Component.m_237113_("Faction Vault bound to " + faction.getName()
                        + ". Diamonds stored here pay upkeep for every claim you own.")
                        .m_130940_(ChatFormatting.GREEN));
            } else {
                player.m_213846_(Component.m_237113_(
                                "This vault is unbound - join or create a faction, then re-place it.")
                        .m_130940_(ChatFormatting.YELLOW));
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                 BlockHitResult hit) {
        // Returning SUCCESS on the client plays the arm swing, while the server makes the real
        // decision.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;

        FactionVaultBlockEntity vault = getController(level, pos, state);
        if (vault == null) return InteractionResult.PASS;

        // Lazily bind an unbound vault to the faction of the player who opens it.
        if (vault.getFactionId() == null) {
            Faction faction = Factionmap.getFactionManager().getPlayerFaction(serverPlayer.m_20148_());
            if (faction == null) {
                serverPlayer.m_213846_(Component.m_237113_("This vault belongs to no faction.")
                        .m_130940_(ChatFormatting.RED));
                return InteractionResult.CONSUME;
            }
            vault.setFactionId(faction.getId());
        }

        // A bound id can outlive its faction, so it is looked up again on every open.
        Faction owner = Factionmap.getFactionManager().getFaction(vault.getFactionId());
        if (owner == null) {
            serverPlayer.m_213846_(Component.m_237113_("This vault's faction no longer exists.")
                    .m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }
        boolean allowed = ClaimManager.isAdmin(serverPlayer)
                || owner.hasPermission(serverPlayer.m_20148_(), FactionPermission.VAULT);
        if (!allowed) {
            serverPlayer.m_213846_(Component.m_237113_("Only " + owner.getName()
                    + "'s leader and trusted members can open this vault.").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }
        // The controller position is sent to the client so the menu is tied to the controller,
        // whichever part was clicked.
        NetworkHooks.openScreen(serverPlayer, vault, controllerPos(pos, state));
        return InteractionResult.CONSUME;
    }

    // ---- guard against re-entrant dismantling (removing a part re-fires this) ----
    private static boolean dismantling = false;

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only on the server, only when the block really changes to another block type (not a
        // state change within this block), and never while a dismantle is already under way.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_()) && !dismantling) {
            // The flag is static and shared by every vault, so removals made here don't start a
            // second dismantle from the sibling's own onRemove.
            dismantling = true;
            try {
                BlockPos controller = controllerPos(pos, state);
                Direction facing = state.m_61143_(FACING);
                boolean brokeController = state.m_61143_(PART).isController();
                // Remove the sibling parts; the broken one is already gone. If a
                // non-controller part was broken, the controller is destroyed with drops.
                for (VaultPart part : VaultPart.values()) {
                    BlockPos target = partPos(controller, facing, part);
                    if (target.equals(pos)) continue;
                    BlockState other = level.m_8055_(target);
                    // Matching part and facing ensures only blocks of this same structure are
                    // removed, not a neighbouring vault's parts.
                    if (other.m_60713_(this) && other.m_61143_(PART) == part
                            && other.m_61143_(FACING) == facing) {
                        if (part.isController() && !brokeController) {
                            // Destroy the controller with drops so the vault item is returned.
                            level.m_46961_(target, true);
                        } else {
                            // Non-controller parts and a controller broken directly are cleared
                            // without drops, so the vault item drops at most once.
                            level.m_7731_(target, Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
                }
            } finally {
                // Reset in finally so one exception doesn't leave every later break unable to
                // dismantle.
                dismantling = false;
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // In creative, silently remove the controller first so breaking another part
        // doesn't drop the vault item (onRemove clears the remaining parts).
        if (!level.f_46443_ && player.m_7500_()) {
            BlockPos controller = controllerPos(pos, state);
            // If the controller itself is broken, the normal break path handles it and no
            // pre-removal is needed.
            if (!controller.equals(pos)) {
                BlockState controllerState = level.m_8055_(controller);
                if (controllerState.m_60713_(this) && controllerState.m_61143_(PART).isController()) {
                    level.m_7731_(controller, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        super.m_5707_(level, pos, state, player);
    }

}
