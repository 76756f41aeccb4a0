// Stand-in for net.minecraft.network.chat.Style: a plain replacement for the game class, written for this project.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** Immutable: a colour (one of the colour formats, or none) plus modifiers (bold, italic ...). */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    private final ChatFormatting color;
    private final Set<ChatFormatting> modifiers;

    private Style(ChatFormatting color, Set<ChatFormatting> modifiers) {
        this.color = color;
        this.modifiers = modifiers;
    }

    /** applyFormat */
    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return f_131099_;
        }
        if (format.m_126664_()) {
            return new Style(format, modifiers);
        }
        Set<ChatFormatting> mods = EnumSet.noneOf(ChatFormatting.class);
        mods.addAll(modifiers);
        mods.add(format);
        return new Style(color, mods);
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... formats) {
        Style result = this;
        for (ChatFormatting format : formats) {
            result = result.m_131157_(format);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && color == s.color && modifiers.equals(s.modifiers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, modifiers);
    }
}
