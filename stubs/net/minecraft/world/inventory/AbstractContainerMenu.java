// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: a plain replacement for the game class, written for this project.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {

    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    @Nullable
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    /** The client-side copy of this menu that broadcastChanges keeps in step (stand-in for the network). */
    @Nullable
    private AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        // containerId is dropped here; the game keeps it as the menu's id.
        this.menuType = menuType;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** Stand-in extra: links the local client's menu so broadcastChanges syncs into it. */
    public void linkClientMenu(@Nullable AbstractContainerMenu clientMenu) {
        this.clientMenu = clientMenu;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6199_(Container container) {
        m_38946_();
    }

    public void m_6877_(Player player) {
        // The game's removed also hands back the carried stack; this stub has none.
        clientMenu = null;
    }

    /** Copies every slot stack and data value into the linked client menu. */
    public void m_38946_() {
        if (clientMenu == null) return;
        for (int i = 0; i < f_38839_.size() && i < clientMenu.f_38839_.size(); i++) {
            clientMenu.f_38839_.get(i).m_5852_(f_38839_.get(i).m_7993_().m_41777_());
        }
        for (int d = 0; d < dataSlots.size() && d < clientMenu.dataSlots.size(); d++) {
            ContainerData from = dataSlots.get(d);
            ContainerData to = clientMenu.dataSlots.get(d);
            for (int i = 0; i < from.m_6499_() && i < to.m_6499_(); i++) {
                to.m_8050_(i, from.m_6413_(i));
            }
        }
    }

    /**
     * Moves as much of {@code stack} as fits into slots [start, end): first onto stacks of the same
     * item, then into empty slots that accept it. Returns whether anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (!slot.m_5857_(stack)) continue;
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(there, stack)) {
                    int add = Math.min(stack.m_41613_(), stack.m_41741_() - there.m_41613_());
                    if (add > 0) {
                        there.m_41769_(add);
                        stack.m_41774_(add);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && there.m_41619_()) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
