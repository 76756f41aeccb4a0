package me.cysano.factionmap.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * What the beacon and vault menus share: the block's grid of slots first, then the player's
 * inventory and hotbar, with shift-click moving stacks between the two.
 */
abstract class FactionMenu extends AbstractContainerMenu {

    private final int gridSize;

    protected FactionMenu(MenuType<?> type, int id, int gridSize) {
        super(type, id);
        this.gridSize = gridSize;
    }

    /** The player's inventory from {@code top} down, then the hotbar, as every panel lays them out. */
    protected void addPlayerSlots(Inventory inv, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory slots 9–35 come first, in three rows. Hotbar slots 0–8 follow at top +
                // 58: 54 for the rows plus a 4-pixel gap.
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, top + 58));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // A grid slot moves into the player's slots; any other slot moves into the grid.
        boolean moved = index < gridSize
                ? m_38903_(stack, gridSize, this.f_38839_.size(), true)
                : m_38903_(stack, 0, gridSize, false);
        // Nothing moved means nothing changes, and an empty stack is returned.
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }
}
