// Stand-in for net.minecraft.nbt.ByteTag: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public Number m_8103_() {
        return value;
    }
}
