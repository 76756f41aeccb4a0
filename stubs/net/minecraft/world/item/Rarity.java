// Stand-in for net.minecraft.world.item.Rarity: a plain replacement for the game class, written for this project.
package net.minecraft.world.item;

/**
 * No COMMON or UNCOMMON here, unlike the game.
 */
public enum Rarity {
    RARE, EPIC
}
