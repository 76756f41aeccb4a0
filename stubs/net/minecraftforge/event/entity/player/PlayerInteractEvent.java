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

    /** Shared block/item use results of the two click events. */
    private static class ClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;

        ClickBlock(Player player, BlockPos pos) {
            super(player, pos);
        }

        public Event.Result getUseBlock() {
            return useBlock;
        }

        public void setUseBlock(Event.Result result) {
            useBlock = result;
        }

        public Event.Result getUseItem() {
            return useItem;
        }

        public void setUseItem(Event.Result result) {
            useItem = result;
        }
    }

    @Cancelable
    public static class RightClickBlock extends ClickBlock {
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
