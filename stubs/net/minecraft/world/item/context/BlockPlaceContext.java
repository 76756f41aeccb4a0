// Stand-in for net.minecraft.world.item.context.BlockPlaceContext: a plain replacement for the game class, written for this project.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    /** Places into the hit block if it is replaceable (air...), otherwise next to it on the hit face. */
    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
                             BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        // Context-free replace check; the game passes this context to the block.
        this.replaceClicked = level.m_8055_(hitResult.m_82425_()).m_247087_();
    }

    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? hitResult.m_82425_() : hitResult.m_82425_().m_5484_(hitResult.m_82434_(), 1);
    }

    public boolean m_7059_() {
        return replaceClicked || m_43725_().m_8055_(m_8083_()).m_247087_();
    }
}
