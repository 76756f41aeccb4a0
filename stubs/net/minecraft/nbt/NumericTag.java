// Stand-in for net.minecraft.nbt.NumericTag: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    /** getAsNumber */
    Number m_8103_();

    @Override
    default Tag m_6426_() {
        return this;
    }
}
