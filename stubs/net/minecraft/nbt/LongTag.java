// Stand-in for net.minecraft.nbt.LongTag: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public Number m_8103_() {
        return value;
    }
}
