// Stand-in for net.minecraft.nbt.IntTag: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public Number m_8103_() {
        return value;
    }
}
