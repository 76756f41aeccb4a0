// Stand-in for net.minecraft.world.inventory.InventoryMenu: a plain replacement for the game class, written for this project.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The menu a player has open when no other is: just the 36 inventory slots (no crafting grid or armour). */
public class InventoryMenu extends AbstractContainerMenu {

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        for (int i = 0; i < inventory.m_6643_(); i++) {
            m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Moves nothing; the game shift-clicks between sections.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
