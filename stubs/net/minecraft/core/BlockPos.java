// Stand-in for net.minecraft.core.BlockPos: a plain replacement for the game class, written for this project.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** immutable: this stand-in has no mutable positions. */
    public BlockPos m_7949_() {
        return this;
    }

    /** relative: n blocks in the given direction. */
    public BlockPos m_5484_(Direction dir, int n) {
        return n == 0 ? this : new BlockPos(m_123341_() + dir.stepX() * n, m_123342_() + dir.stepY() * n,
                m_123343_() + dir.stepZ() * n);
    }
}
