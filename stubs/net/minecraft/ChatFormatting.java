// Stand-in for net.minecraft.ChatFormatting: a plain replacement for the game class, written for this project.
package net.minecraft;

public enum ChatFormatting {
    GOLD, GRAY, DARK_GRAY, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, BOLD, RESET;

    /** isColor: the colours come first, up to WHITE; the rest are modifiers and RESET. */
    public boolean m_126664_() {
        return ordinal() <= WHITE.ordinal();
    }
}
