package me.cysano.factionmap.menu;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.manager.VaultManager;
import me.cysano.factionmap.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

/**
 * The faction vault laid out like a large chest: the faction's shared 54-slot container over the
 * player's inventory.
 */
public class FactionVaultMenu extends FactionMenu {

    private final SimpleContainer shared;
    /** Only the server's menu holds the real shared container, so only it marks vaults dirty. */
    private final boolean serverSide;

    /**
     * The client builds its own empty container of VAULT_SIZE slots with serverSide false, so it
     * never marks vaults dirty.
     */
    public FactionVaultMenu(int id, Inventory inv) {
        this(id, inv, new SimpleContainer(VaultManager.VAULT_SIZE), false);
    }

    public FactionVaultMenu(int id, Inventory inv, SimpleContainer shared) {
        // Only this constructor receives the faction's real shared container.
        this(id, inv, shared, true);
    }

    private FactionVaultMenu(int id, Inventory inv, SimpleContainer shared, boolean serverSide) {
        super(ModMenus.FACTION_VAULT.get(), id, VaultManager.VAULT_SIZE);
        this.shared = shared;
        this.serverSide = serverSide;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                // Slot indices run 0 to 53 row by row. For example, row 5, column 8 is index 53 at
                // x 152, y 108.
                m_38897_(new Slot(shared, col + row * 9, 8 + col * 18, 18 + row * 18) {
                    @Override
                    public void m_6654_() {
                        super.m_6654_();
                        // This passes the slot's own container to m_6199_ below, so a change made
                        // through the slot reaches markDirty.
                        m_6199_(this.f_40218_);
                    }
                });
            }
        }
        // The player rows start at y 139, below the sixth vault row.
        addPlayerSlots(inv, 139);
    }

    @Override
    public void m_6199_(Container container) {
        // The next autosave writes vaults.dat, whose diamonds are the faction's treasury.
        if (serverSide && container == shared) {
            Factionmap.getVaultManager().markDirty();
        }
        super.m_6199_(container);
    }

    @Override
    public boolean m_6875_(Player player) {
        return shared.m_6542_(player);
    }
}
