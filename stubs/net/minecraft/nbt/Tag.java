// Stand-in for net.minecraft.nbt.Tag: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

public interface Tag {
    /** getId: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 int array (as in the game). */
    byte m_7060_();

    /** copy */
    Tag m_6426_();
}
