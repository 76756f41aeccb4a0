// Stand-in for net.minecraft.client.gui.GuiGraphics: a plain replacement for the game class, written for this project.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Records every draw call instead of drawing, in screen coordinates after the pose translation. */
public class GuiGraphics {
    /**
     * Stand-in extra: one recorded draw. kind is text, tooltip, fill, outline, blit, scissor or unscissor;
     * text and texture are null when not part of the call.
     */
    public record Drawn(String kind, String text, ResourceLocation texture, int x, int y, int w, int h, int color) {}

    // Stand-in extra: everything drawn so far, in order.
    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    private void record(String kind, String text, ResourceLocation texture, int x, int y, int w, int h, int color) {
        drawn.add(new Drawn(kind, text, texture, x + (int) pose.offsetX(), y + (int) pose.offsetY(), w, h, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, null, x, y, font.m_92895_(text), 9, color);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, centerX - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        String s = text.getString();
        record("tooltip", s, null, mouseX + 12, mouseY - 12, font.m_92895_(s), 9, 0xFFFFFFFF);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int minX = Math.min(x1, x2);
        int minY = Math.min(y1, y2);
        record("fill", null, null, minX, minY, Math.max(x1, x2) - minX, Math.max(y1, y2) - minY, color);
    }

    public void m_280637_(int x, int y, int w, int h, int color) {
        record("outline", null, null, x, y, w, h, color);
    }

    /**
     * u and v are ignored here; the game draws the w-by-h area at u, v of a 256-by-256 texture.
     */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        record("blit", null, texture, x, y, w, h, 0);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v,
                          int uWidth, int vHeight, int texWidth, int texHeight) {
        record("blit", null, texture, x, y, w, h, 0);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        record("scissor", null, null, x1, y1, x2 - x1, y2 - y1, 0);
    }

    public void m_280618_() {
        record("unscissor", null, null, 0, 0, 0, 0, 0);
    }
}
