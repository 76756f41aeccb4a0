// Stand-in for net.minecraft.world.phys.HitResult: a plain replacement for the game class, written for this project.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * The game stores the location; this ignores it.
     */
    protected HitResult(Vec3 location) {
    }
}
