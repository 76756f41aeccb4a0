// Stand-in for net.minecraft.world.level.block.state.properties.DirectionProperty: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<net.minecraft.core.Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }
}
