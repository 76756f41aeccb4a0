/*
 * Item that places the faction beacon, with a server-side gate before placement. It asks the claim
 * manager whether the player may claim at the clicked position. On any result but SUCCESS it
 * refuses placement and sends a red message naming the reason. Only when the check passes does
 * normal placement run, after which the block creates the claim. The tooltip shows claim size,
 * cost and daily upkeep computed directly from config values.
 */
package me.cysano.factionmap.block;

import java.util.List;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.manager.ClaimManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Item form of the Faction Beacon. Overrides placement to run the full
 * claim-validation pipeline so an unaffordable or illegal placement is rejected
 * with a clear message instead of silently misbehaving.
 */
public class FactionBeaconItem extends BlockItem {

    public FactionBeaconItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) {
        Level level = ctx.m_43725_();
        // On the client the check is skipped and placement goes ahead; claims are judged only on
        // the server.
        if (level.f_46443_) {
            return super.m_7429_(ctx, state);
        }
        // Placement is refused when the context holds no server player, including when it holds no
        // player at all.
        if (!(ctx.m_43723_() instanceof ServerPlayer player)) return false;

        ClaimManager claims =
                Factionmap.getClaimManager();
        ClaimManager.ClaimResult result =
                claims.canCreateClaim(player, level, ctx.m_8083_());
        // Any failure returns false before super runs, so no block is placed and no claim creation
        // starts.
        if (result != ClaimManager.ClaimResult.SUCCESS) {
            player.m_213846_(describe(result, claims).m_130940_(ChatFormatting.RED));
            return false;
        }
        return super.m_7429_(ctx, state);
    }

    private static MutableComponent describe(
            ClaimManager.ClaimResult result,
            ClaimManager claims) {
        FactionConfig cfg =
                FactionConfig.get();
        // A switch expression over the enum must cover every constant, so a new ClaimResult value
        // will not compile until it gets a message here.
        return switch (result) {
            case NOT_IN_FACTION -> Component.m_237113_(
                    "You must be in a faction to place a beacon. Use /create faction <name>.");
            case NOT_LEADER -> Component.m_237113_("Only the faction leader can place a beacon.");
            case DIMENSION_NOT_CLAIMABLE -> Component.m_237113_("Territory cannot be claimed in this dimension.");
            case OVERLAPS_EXISTING -> Component.m_237113_("That would overlap an existing claim.");
            case TOO_CLOSE_TO_OTHER_CLAIM -> Component.m_237113_(
                    "Too close to another faction's beacon. Keep at least "
                            + cfg.minimumBeaconSeparationChunks + " chunks between them.");
            case CLAIM_LIMIT_REACHED -> Component.m_237113_(
                    "Your faction has reached its limit of " + cfg.maxClaimsPerFaction + " claims.");
            // The amount comes from the claim manager, while the tooltip multiplies config values
            // itself.
            case CANNOT_AFFORD -> Component.m_237113_(
                    "You need " + claims.getClaimCost() + " diamonds to claim "
                            + cfg.chunksPerClaim() + " chunks.");
            // Never shown, because describe is only called for results other than SUCCESS; the
            // case exists to keep the switch exhaustive.
            case SUCCESS -> Component.m_237119_();
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        FactionConfig cfg =
                FactionConfig.get();
        int chunks = cfg.chunksPerClaim();
        tooltip.add(Component.m_237113_("Claims a "
                + cfg.claimDiameterChunks() + "x" + cfg.claimDiameterChunks() + " chunk area ("
                + chunks + " chunks)")
                .m_130940_(ChatFormatting.GRAY));
        // Multiplication binds before string concatenation, so the product is printed. For
        // example, 25 chunks at 2 diamonds per chunk shows "Cost: 50 diamonds".
        tooltip.add(Component.m_237113_("Cost: " + chunks * cfg.claimCostDiamondsPerChunk + " diamonds")
                .m_130940_(ChatFormatting.AQUA));
        // Upkeep uses the same chunk count. For example, 25 chunks at 1 diamond per chunk per day
        // shows 25 diamonds a day.
        tooltip.add(Component.m_237113_("Upkeep: "
                + chunks * cfg.upkeepDiamondsPerChunkPerDay + " diamonds / day")
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Only a faction leader can place this.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
