// Stand-in for net.minecraft.world.phys.shapes.VoxelShape: a plain replacement for the game class, written for this project.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    VoxelShape(AABB bounds) {
    }
}
