// Stand-in for net.minecraft.world.level.block.RenderShape: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
 