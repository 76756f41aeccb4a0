// Stand-in for net.minecraft.world.entity.player.Inventory: a plain replacement for the game class, written for this project.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** The 36 main slots: 0-8 hotbar, 9-35 the rest (no armour or offhand in this stand-in). */
public class Inventory implements net.minecraft.world.Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /**
     * Tops up stacks of the same item first, then fills empty slots. Returns true when all of it
     * fit (the stack is then empty); otherwise the stack keeps what is left. Creative players
     * never overflow.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Slots in index order; the game tops up the selected hotbar slot first.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack there = f_35974_.get(i);
            if (!there.m_41619_() && ItemStack.m_150942_(there, stack)) {
                int add = Math.min(stack.m_41613_(), Math.min(there.m_41741_(), 64) - there.m_41613_());
                if (add > 0) {
                    there.m_41769_(add);
                    stack.m_41774_(add);
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41620_(Math.min(stack.m_41741_(), 64)));
            }
        }
        if (!stack.m_41619_() && f_35978_.m_7500_()) {
            stack.m_41764_(0);
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return f_35974_.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : f_35974_) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < f_35974_.size() ? f_35974_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() || amount <= 0 ? ItemStack.f_41583_ : stack.m_41620_(amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        f_35974_.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_35974_.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Owner only; the game allows any player within 8 blocks of the owner.
        return player == f_35978_;
    }
}
