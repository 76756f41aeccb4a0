// Stand-in for net.minecraft.world.level.LevelAccessor: a plain replacement for the game class, written for this project.
package net.minecraft.world.level;

public interface LevelAccessor extends CollisionGetter, LevelWriter {
}
