// Stand-in for net.minecraft.world.phys.shapes.CollisionContext: a plain replacement for the game class, written for this project.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
