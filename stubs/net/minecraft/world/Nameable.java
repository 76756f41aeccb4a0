// Stand-in for net.minecraft.world.Nameable: a plain replacement for the game class, written for this project.
package net.minecraft.world;

/**
 * Has none of the game's name methods.
 */
public interface Nameable {
}
