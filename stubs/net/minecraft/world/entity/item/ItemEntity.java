// Stand-in for net.minecraft.world.entity.item.ItemEntity: a plain replacement for the game class, written for this project.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        // Item ignored, unlike the game.
        super(level);
        m_6034_(x, y, z);
    }
}
