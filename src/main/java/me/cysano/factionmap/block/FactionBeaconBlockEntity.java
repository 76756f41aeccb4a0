/*
 * Block entity behind a beacon. It keeps nine deposit slots and the UUID of the claim the beacon
 * belongs to, writes both into its saved tag and reads them back on load. The block sets the id
 * right after creating a claim. getClaim returns the live claim by looking it up by id and,
 * failing that, by this block's position, caching any id it finds. As menu provider it builds a
 * FactionBeaconMenu around itself, and the drop-on-break path reads the same deposit container.
 */
package me.cysano.factionmap.block;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.data.Claim;
import me.cysano.factionmap.menu.FactionBeaconMenu;
import me.cysano.factionmap.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Backing storage and menu provider for the Faction Beacon. Holds both the
 * upkeep deposit slots and a reference to the claim this beacon owns.
 */
public class FactionBeaconBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * getDepositSlots and getDropContents return this same container object, so the items left
     * here are what the block drops when it is broken.
     */
    private final SimpleContainer depositSlots =
            new SimpleContainer(9);
    /**
     * Null until the block links a newly created claim, or after loading a tag without ClaimId;
     * getClaim can still recover it by position.
     */
    @Nullable
    private UUID claimId;

    public FactionBeaconBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FACTION_BEACON.get(), pos, state);
    }

    public SimpleContainer getDepositSlots() {
        return depositSlots;
    }

    @Nullable
    public UUID getClaimId() {
        return claimId;
    }

    /**
     * Called by the block right after createClaim succeeds.
     */
    public void setClaimId(@Nullable UUID claimId) {
        this.claimId = claimId;
        this.m_6596_();
    }

    /** Resolves the claim this beacon owns, or null if unlinked/removed or on the client. */
    @Nullable
    public Claim getClaim() {
        // Claims live in the server-side claim manager, so this always returns null on the client
        // or with no level.
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return null;
        Claim claim =
                this.claimId == null ? null : Factionmap.getClaimManager().getClaim(this.claimId);
        if (claim == null) {
            // Fallback when the id is missing or no longer resolves: the claim is found by this
            // beacon's position and its id is cached, so later calls take the id path.
            claim = Factionmap.getClaimManager().getClaimByBeacon(this.f_58857_, this.f_58858_);
            if (claim != null) this.claimId = claim.getId();
        }
        return claim;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // ClaimId is written only when set; on load, a tag without it leaves the id null.
        if (this.claimId != null) {
            tag.m_128362_("ClaimId", this.claimId);
        }
        tag.m_128365_("Deposits", this.depositSlots.m_7927_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.claimId = tag.m_128403_("ClaimId") ? tag.m_128342_("ClaimId") : null;
        if (tag.m_128441_("Deposits")) {
            // 10 = compound tag type
            this.depositSlots.m_7797_(tag.m_128437_("Deposits", 10));
        }
    }

    /** Contents dropped if the beacon is broken. */
    public SimpleContainer getDropContents() {
        return this.depositSlots;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.factionmap.faction_beacon");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory,
                                         Player player) {
        // Each call builds a new menu bound to this block entity.
        return new FactionBeaconMenu(containerId, inventory, this);
    }
}
