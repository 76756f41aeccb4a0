// Stand-in for net.minecraft.world.entity.LivingEntity: a plain replacement for the game class, written for this project.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
