// Stand-in for net.minecraft.world.level.block.RepeaterBlock: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RepeaterBlock extends DiodeBlock {
    public RepeaterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
