package me.cysano.factionmap.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Flat button for the faction menus, drawn with the faction GUI textures and an
 * optional inline color swatch or icon at the left of the label.
 *
 * <p>States: idle, hovered, and disabled. See {@link #m_87963_}.
 */
public class FactionButton extends Button {

    /** Optional icon drawn at the left of the label. */
    @Nullable
    private FactionGuiTextures.Icon icon;
    /** Optional flat color swatch (0xRRGGBB) drawn as a small filled square, for
     *  rows that stand in for a faction/color. */
    @Nullable
    private Integer swatch;
    /** Left-align the label instead of centering (for list rows). */
    private boolean leftAlign;
    /** Label color override (ARGB), or 0 for the state default. */
    private int textColorOverride;

    protected FactionButton(int x, int y, int w, int h, Component label, Button.OnPress onPress) {
        super(x, y, w, h, label, onPress, f_252438_);
    }

    public static Builder create(Component label, Button.OnPress onPress) {
        return new Builder(label, onPress);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // State index for the button texture: 0 idle, 1 hovered. The atlas has no disabled row, so
        // a disabled button keeps the idle art (disabled wins over hover) and its label is muted.
        int state = this.f_93623_ && this.m_198029_() ? 1 : 0;
        FactionGuiTextures.button(g, this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), state);

        Font font = Minecraft.m_91087_().f_91062_;
        int textY = this.m_252907_() + (this.m_93694_() - 8) / 2;
        int contentX = this.m_252754_() + 5;

        // Optional 8x8 swatch with a dark outline, drawn flush at the left.
        if (swatch != null) {
            int sy = this.m_252907_() + (this.m_93694_() - 8) / 2;
            // Opaque alpha forced on so a plain 0xRRGGBB swatch is visible.
            g.m_280509_(contentX, sy, contentX + 8, sy + 8, 0xFF000000 | swatch);
            g.m_280637_(contentX - 1, sy - 1, 10, 10, 0xFF0A0D13);
            // 8px swatch plus 4px gap before the next element.
            contentX += 12;
        }
        if (icon != null) {
            int iy = this.m_252907_() + (this.m_93694_() - 16) / 2;
            FactionGuiTextures.icon(g, icon, contentX, iy);
            contentX += 18;
        }

        // A zero override means "none", so a fully transparent black label cannot be requested.
        int textColor = textColorOverride != 0 ? textColorOverride
                : !this.f_93623_ ? FactionGuiTextures.TEXT_MUTED : this.m_198029_() ? FactionGuiTextures.TEXT_PRIMARY : FactionGuiTextures.TEXT_SECONDARY;
        String text = this.m_6035_().getString();
        // Clamp long labels so they never overrun the button on the right.
        int maxText = this.m_252754_() + this.m_5711_() - 5 - contentX;
        if (font.m_92895_(text) > maxText) {
            // Six pixels are reserved for the ellipsis; the width never goes negative.
            text = font.m_92834_(text, Math.max(0, maxText - 6)) + "…";
        }

        // Any leading swatch or icon forces left alignment so the label follows it.
        if (leftAlign || swatch != null || icon != null) {
            // List rows read left-to-right after their icon.
            g.m_280056_(font, text, contentX, textY, textColor, false);
        } else {
            // Plain buttons stay centered.
            int textX = this.m_252754_() + (this.m_5711_() - font.m_92895_(text)) / 2;
            g.m_280056_(font, text, textX, textY, textColor, false);
        }
    }

    /** Fluent builder for the button variants (swatch rows, icon buttons, toggles). */
    public static class Builder {
        private final Component label;
        private final Button.OnPress onPress;
        /**
         * Default size 60x18 at 0,0 when bounds() is not called.
         */
        private int x, y, w = 60, h = 18;
        private FactionGuiTextures.Icon icon;
        private Integer swatch;
        private boolean leftAlign;
        private int textColor;
        private Component tooltip;
        private boolean active = true;

        Builder(Component label, Button.OnPress onPress) {
            this.label = label;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int w, int h) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            return this;
        }

        public Builder icon(FactionGuiTextures.Icon icon) {
            this.icon = icon;
            return this;
        }

        public Builder swatch(int rgb) {
            this.swatch = rgb;
            return this;
        }

        public Builder leftAlign() {
            this.leftAlign = true;
            return this;
        }

        public Builder textColor(int argb) {
            this.textColor = argb;
            return this;
        }

        public Builder tooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder active(boolean active) {
            this.active = active;
            return this;
        }

        public FactionButton build() {
            FactionButton b = new FactionButton(x, y, w, h, label, onPress);
            b.icon = icon;
            b.swatch = swatch;
            b.leftAlign = leftAlign;
            b.textColorOverride = textColor;
            // The active flag is applied after construction since the constructor always makes the
            // button active.
            b.f_93623_ = active;
            if (tooltip != null) {
                b.m_257544_(Tooltip.m_257550_(tooltip));
            }
            return b;
        }
    }
}
