package me.cysano.factionmap.block;

import java.util.UUID;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.menu.FactionVaultMenu;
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
 * Links a faction vault block to its faction. Each faction has a single shared
 * {@link SimpleContainer} held by the vault manager, so every placed vault block
 * of the same faction shows the same items.
 */
public class FactionVaultBlockEntity extends BlockEntity implements MenuProvider {

    @Nullable
    private UUID factionId;

    public FactionVaultBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FACTION_VAULT.get(), pos, state);
    }

    @Nullable
    public UUID getFactionId() {
        return factionId;
    }

    public void setFactionId(@Nullable UUID factionId) {
        this.factionId = factionId;
        // Marks the chunk dirty so the new binding is saved.
        m_6596_();
    }

    /** The current shared inventory, or null when the vault hasn't been bound to a faction. */
    @Nullable
    public SimpleContainer getSharedInventory() {
        if (factionId == null) return null;
        // Every vault bound to the same faction gets the same container object from the vault
        // manager.
        return Factionmap.getVaultManager().getVault(factionId);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the faction reference persists here; the contents are held by the vault manager.
        if (factionId != null) tag.m_128362_("FactionId", factionId);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing tag loads as unbound, matching the save path that leaves out the key for a
        // null id.
        factionId = tag.m_128403_("FactionId") ? tag.m_128342_("FactionId") : null;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.factionmap.faction_vault");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        SimpleContainer shared = getSharedInventory();
        // With no menu returned an unbound vault opens nothing; the block's use handler binds
        // before opening.
        if (shared == null) return null;
        return new FactionVaultMenu(containerId, inventory, shared);
    }
}
