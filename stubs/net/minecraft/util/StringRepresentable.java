// Stand-in for net.minecraft.util.StringRepresentable: a plain replacement for the game class, written for this project.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName: the lower-case name used in block state properties and data files. */
    String m_7912_();
}
