// Stand-in for net.minecraft.network.chat.Component: a plain replacement for the game class, written for this project.
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message {
    /** Plain text: own contents followed by all siblings (translatable: the key itself). */
    @Override
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    /** translatable (no language lookup in this stand-in: the text is the key) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("", false);
    }
}
