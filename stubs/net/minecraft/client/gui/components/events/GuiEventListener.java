// Stand-in for net.minecraft.client.gui.components.events.GuiEventListener: a plain replacement for the game class, written for this project.
package net.minecraft.client.gui.components.events;

/**
 * Unlike the game interface, this stub has no charTyped, keyReleased or focus methods.
 */
public interface GuiEventListener {
    default boolean m_6375_(double x, double y, int button) {
        return false;
    }

    default boolean m_6348_(double x, double y, int button) {
        return false;
    }

    default boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return false;
    }

    default boolean m_6050_(double x, double y, double delta) {
        return false;
    }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean m_5953_(double x, double y) {
        return false;
    }
}
