// Stand-in for net.minecraft.world.level.Level: a plain replacement for the game class, written for this project.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft:overworld"));
    public static final ResourceKey<Level> f_46429_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft:the_nether"));
    public static final ResourceKey<Level> f_46430_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft:the_end"));

    /** Stand-in extra: an item dropped into the world. */
    public record Drop(double x, double y, double z, ItemStack stack) {
    }

    /** Stand-in extra: every item dropped in this level, in order. */
    public final List<Drop> drops = new ArrayList<>();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /**
     * Build height is fixed here at -64 up to 320 for every dimension, while the game reads the
     * limits from each dimension type.
     */
    public boolean m_46739_(BlockPos pos) {
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        return y >= -64 && y < 320
                && x >= -30_000_000 && z >= -30_000_000 && x < 30_000_000 && z < 30_000_000;
    }

    @Override
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.m_7651_();
        }
    }

    /**
     * The flags are ignored in this stub, so no neighbour updates, shape updates or lighting
     * follow a change, unlike the game, where the flags choose those steps.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46739_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        boolean blockChanged = !old.m_60713_(state.m_60734_());
        // The old block sees the new state already in place and its block entity still present.
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (blockChanged) {
            m_46747_(pos);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntity.m_142339_(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    /**
     * This stub always leaves air, while the game puts back the block for the position's fluid
     * state, so a waterlogged block leaves water there.
     */
    @Override
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (dropBlock) {
            Block.m_49881_(state, this, pos, m_7702_(pos), null, ItemStack.f_41583_);
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
