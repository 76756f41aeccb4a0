// Stand-in for net.minecraftforge.event.level.BlockEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;

public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        /**
         * No experience drop is computed or exposed; Forge's BreakEvent also carries getExpToDrop.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    /** Fired after the block is placed; the state is the one now at the position. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        /**
         * placedAgainst is ignored and the snapshot dropped; Forge keeps both for getPlacedAgainst
         * and getBlockSnapshot.
         */
        public EntityPlaceEvent(BlockSnapshot snapshot, BlockState placedAgainst, Entity entity) {
            super(snapshot.getLevel(), snapshot.getPos(), snapshot.getLevel().m_8055_(snapshot.getPos()));
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    @Cancelable
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> snapshots;

        public EntityMultiPlaceEvent(List<BlockSnapshot> snapshots, BlockState placedAgainst, Entity entity) {
            super(snapshots.get(0), placedAgainst, entity);
            this.snapshots = List.copyOf(snapshots);
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() {
            return snapshots;
        }
    }
}
