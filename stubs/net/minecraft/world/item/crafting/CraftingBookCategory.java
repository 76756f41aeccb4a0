// Stand-in for net.minecraft.world.item.crafting.CraftingBookCategory: a plain replacement for the game class, written for this project.
package net.minecraft.world.item.crafting;

/**
 * Only MISC here; the game has four.
 */
public enum CraftingBookCategory {
    MISC
}
 
