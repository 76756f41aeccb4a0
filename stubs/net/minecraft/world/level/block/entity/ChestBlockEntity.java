// Stand-in for net.minecraft.world.level.block.entity.ChestBlockEntity: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    /**
     * Items stay only in memory here, because this stub overrides no load or save method, while
     * the game's chest writes its contents to NBT.
     */
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58918_, pos, state);
    }

    @Override
    public int m_6643_() {
        return items.m_6643_();
    }

    @Override
    public boolean m_7983_() {
        return items.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.m_8020_(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return items.m_7407_(slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return items.m_8016_(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }
}
