// Stand-in for net.minecraft.world.Containers: a plain replacement for the game class, written for this project.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** Drops a copy of every non-empty stack at the block's centre; the container itself is left as it is. */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                // The game spawns scattered item entities instead.
                level.drops.add(new Level.Drop(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        stack.m_41777_()));
            }
        }
    }
}
