// Stand-in for net.minecraft.client.gui.screens.Screen: a plain replacement for the game class, written for this project.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class Screen implements net.minecraft.client.gui.components.Renderable, net.minecraft.client.gui.components.events.GuiEventListener {
    protected final Component f_96539_;
    @Nullable
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft.setScreen with the GUI-scaled window size. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // Widgets are rebuilt on every call here; the game runs init only the first time and
        // afterwards just repositions them.
        m_232761_();
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169413_() {
        renderables.clear();
        children.clear();
        focused = null;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        // This stub draws one flat fill; the game draws a gradient when a level is loaded and a
        // dirt texture otherwise.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    @Nullable
    private GuiEventListener childAt(double x, double y) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(x, y)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(x, y, button)) {
                focused = child;
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        dragging = false;
        GuiEventListener child = childAt(x, y);
        return child != null && child.m_6348_(x, y, button);
    }

    @Override
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(x, y, button, dx, dy);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        GuiEventListener child = childAt(x, y);
        return child != null && child.m_6050_(x, y, delta);
    }

    /** Escape (256) closes the screen; other keys go to the focused child. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen even when m_7043_ returns false, which the game checks first;
        // the game also handles Tab focus navigation.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }
}
