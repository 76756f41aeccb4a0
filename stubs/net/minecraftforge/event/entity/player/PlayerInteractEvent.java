// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    public PlayerInteractEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    /** Shared by the two click events; the stand-in keeps no use results. */
    private static class ClickBlock extends PlayerInteractEvent {
        ClickBlock(Player player, BlockPos pos) {
            super(player, pos);
        }

        /**
         * Empty here; Forge keeps the result, and DENY skips the block's use.
         */
        public void setUseBlock(Event.Result result) {
        }
    }

    @Cancelable
    public static class RightClickBlock extends ClickBlock {
        /**
         * Hand and hit result are dropped; Forge keeps them.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, pos);
        }
    }

    @Cancelable
    public static class LeftClickBlock extends ClickBlock {
        public LeftClickBlock(Player player, BlockPos pos, Direction face) {
            super(player, pos);
        }
    }
}
