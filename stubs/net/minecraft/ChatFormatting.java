// Stand-in for net.minecraft.ChatFormatting: a plain replacement for the game class, written for this project.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    /** isColor: the first sixteen are colours; the rest are modifiers and RESET. */
    public boolean m_126664_() {
        return ordinal() <= WHITE.ordinal();
    }
}
