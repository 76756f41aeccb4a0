// Stand-in for net.minecraft.world.entity.item.ItemEntity: a plain replacement for the game class, written for this project.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(item.m_41720_().toString());
    }
}
