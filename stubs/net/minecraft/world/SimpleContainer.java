// Stand-in for net.minecraft.world.SimpleContainer: a plain replacement for the game class, written for this project.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A fixed-size item list acting as a container; unlike the game's SimpleContainer, which tells its
 * registered listeners when it changes, this stub keeps no listeners and its change hook does
 * nothing.
 */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(amount);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > 64) {
            stack.m_41764_(64);
        }
        m_6596_();
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    /** Saves each non-empty slot as {Slot, id, Count}. */
    public ListTag m_7927_() {
        // The game's SimpleContainer saves stacks without slot numbers and reloads them by adding
        // each in turn, so slot positions are not kept there as they are here.
        return ContainerHelper.m_18973_(new CompoundTag(), items).m_128437_("Items", 10);
    }

    /** Replaces the contents with the saved slots; slots outside this container are dropped. */
    public void m_7797_(ListTag list) {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", list);
        ContainerHelper.m_18980_(tag, items);
        m_6596_();
    }
}
