// Stand-in for net.minecraft.world.level.block.DiodeBlock: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class DiodeBlock extends Block {
    protected DiodeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
