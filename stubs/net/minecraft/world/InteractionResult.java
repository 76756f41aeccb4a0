// Stand-in for net.minecraft.world.InteractionResult: a plain replacement for the game class, written for this project.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
 