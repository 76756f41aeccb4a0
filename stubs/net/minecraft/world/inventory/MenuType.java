// Stand-in for net.minecraft.world.inventory.MenuType: a plain replacement for the game class, written for this project.
package net.minecraft.world.inventory;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Stand-in extra: builds the client-side menu, handing the factory an empty buffer. */
    public T create(int containerId, Inventory inventory) {
        return factory.create(containerId, inventory, new FriendlyByteBuf(Unpooled.buffer()));
    }
}
