package me.cysano.factionmap.manager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Diamond "currency" helpers used when placing and removing claim beacons.
 */
public final class EconomyUtil {

    private EconomyUtil() {
    }

    /** Counts diamonds in a player's inventory. */
    public static int countDiamonds(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        int total = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(Items.f_42415_)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Removes the given number of diamonds from a player's inventory.
     *
     * @return true if the full amount was removed (player could afford it).
     */
    public static boolean takeDiamonds(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return true;
        }
        // The inventory is counted before anything is removed, so a failed payment leaves the
        // inventory untouched.
        if (countDiamonds(player) < amount) {
            return false;
        }
        Inventory inv = player.m_150109_();
        int remaining = amount;
        for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(Items.f_42415_)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                if (stack.m_41619_()) {
                    // A stack emptied by shrinking is replaced with the shared empty stack so the
                    // slot reads as empty.
                    inv.m_6836_(i, ItemStack.f_41583_);
                }
                remaining -= take;
            }
        }
        inv.m_6596_();
        return true;
    }

    /** Gives diamonds to a player (dropping at their feet if inventory is full). */
    public static void giveDiamonds(ServerPlayer player, int amount) {
        // An amount of zero or less gives nothing.
        int remaining = amount;
        while (remaining > 0) {
            // Diamonds are handed out in stacks of at most 64. Anything the inventory cannot hold
            // is dropped at the player rather than lost.
            int stackSize = Math.min(64, remaining);
            ItemStack stack = new ItemStack(Items.f_42415_, stackSize);
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
            remaining -= stackSize;
        }
        player.m_150109_().m_6596_();
    }
}
