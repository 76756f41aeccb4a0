// Stand-in for net.minecraft.world.item.TooltipFlag: a plain replacement for the game class, written for this project.
package net.minecraft.world.item;

/**
 * No members here, unlike the game's flag.
 */
public interface TooltipFlag {
}
