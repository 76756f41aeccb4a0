// Stand-in for net.minecraft.world.item.crafting.Recipe: a plain replacement for the game class, written for this project.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/**
 * Only the id accessor here, unlike the game.
 */
public interface Recipe<C extends net.minecraft.world.Container> {
    ResourceLocation m_6423_();
}
