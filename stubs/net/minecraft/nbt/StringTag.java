// Stand-in for net.minecraft.nbt.StringTag: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public byte m_7060_() {
        return 8;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }
}
