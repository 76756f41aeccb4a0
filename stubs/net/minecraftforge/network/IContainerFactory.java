// Stand-in for net.minecraftforge.network.IContainerFactory: a plain replacement for the game class, written for this project.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {

    T create(int windowId, Inventory inv, FriendlyByteBuf data);
}
