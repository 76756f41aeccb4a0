// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /**
     * The game also requires the old state to have a block entity before it calls this; the stub
     * checks only that the block changed.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Fraction of the block broken per tick by a bare hand; 0 for unbreakable blocks. */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Unlike the game, the player's tool and speed are ignored here, so speed is always 1. For
        // example, destroy time 1.5 with a required tool gives 1 / 1.5 / 100 ≈ 0.0067.
        float destroyTime = properties.destroyTime;
        if (destroyTime < 0.0F) return 0.0F;
        if (destroyTime == 0.0F) return 1.0F;
        return 1.0F / destroyTime / (properties.requiresCorrectToolForDrops ? 100.0F : 30.0F);
    }

    /**
     * This stub accepts map colour, light emission, sound and explosion resistance and then drops
     * them, while the game stores them.
     */
    public static class Properties {
        float destroyTime;
        boolean requiresCorrectToolForDrops;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_284180_(MapColor mapColor) {
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<net.minecraft.world.level.block.Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_60795_() {
            return owner == Blocks.f_50016_;
        }

        public boolean m_247087_() {
            return m_60795_();
        }
    }
}
