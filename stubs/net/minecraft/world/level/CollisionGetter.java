// Stand-in for net.minecraft.world.level.CollisionGetter: a plain replacement for the game class, written for this project.
package net.minecraft.world.level;

import net.minecraft.world.level.border.WorldBorder;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_();
}
