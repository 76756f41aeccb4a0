// Stand-in for net.minecraft.client.gui.layouts.LayoutElement: a plain replacement for the game class, written for this project.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    int m_252754_();

    int m_252907_();

    int m_5711_();

    int m_93694_();
}
