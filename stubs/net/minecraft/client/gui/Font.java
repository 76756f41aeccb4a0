// Stand-in for net.minecraft.client.gui.Font: a plain replacement for the game class, written for this project.
package net.minecraft.client.gui;

/** A fixed-width font: every character is 6 pixels wide. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** The longest start of the text that fits in maxWidth pixels. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.codePointCount(0, text.length()), maxWidth / CHAR_WIDTH));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
