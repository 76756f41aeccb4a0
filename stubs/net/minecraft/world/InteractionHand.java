// Stand-in for net.minecraft.world.InteractionHand: a plain replacement for the game class, written for this project.
package net.minecraft.world;

public enum InteractionHand {
    /**
     * The game also has OFF_HAND.
     */
    MAIN_HAND
}
 
