package me.cysano.factionmap.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import me.cysano.factionmap.data.FactionPermission;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Single source of truth for the GUI art and the faction palette.
 *
 * <h3>The atlas</h3>
 * {@code widgets.png} is a 256x256 atlas of nine-sliced cells:
 * <pre>
 *   (0,0)   panel            (48,0)   recessed well       (96,48)  inventory slot
 *   (0,48)  button normal    (0,68)   button hover        (0,88)   button pressed
 *   (0,108) tooltip panel    (48,88)  header bar          (96,68)  checkbox off|on
 *   (48,48) tab off|active   (120,48) scrollbar track     (126,48) scrollbar thumb
 * </pre>
 * {@code icons.png} is a 128x128 sheet of 16px glyphs (see {@link Icon}).
 */
public final class FactionGuiTextures {
    private FactionGuiTextures() {}

    public static final ResourceLocation WIDGETS = new ResourceLocation("factionmap", "textures/gui/widgets.png");
    public static final ResourceLocation ICONS = new ResourceLocation("factionmap", "textures/gui/icons.png");

    /** Page backdrops for the vault and beacon screens. */
    public static final ResourceLocation VAULT_BG = new ResourceLocation("factionmap", "textures/gui/vault.png");
    public static final ResourceLocation BEACON_BG = new ResourceLocation("factionmap", "textures/gui/beacon.png");

    /** The full-screen map's chrome: top bar, bottom bar and side border strips,
     *  on a 256x64 texture. */
    public static final ResourceLocation MAP_CHROME = new ResourceLocation("factionmap", "textures/gui/map_chrome.png");

    /** Size of the widget atlas per axis. */
    private static final int ATLAS = 256;

    /** Warm cream primary text — on vanilla dark GUI backgrounds. */
    public static final int TEXT_PRIMARY = 0xFFEDE4D2;
    public static final int TEXT_SECONDARY = 0xFFB6AC97;
    public static final int TEXT_MUTED = 0xFF7C7466;
    /** Gold accent for headings and selection. */
    public static final int ACCENT = 0xFFC99E42;
    public static final int ACCENT_DIM = 0xFF7A5C20;
    public static final int GOLD = 0xFFC99E42;
    public static final int ENERGY = 0xFF56D6D8;
    public static final int DANGER = 0xFFC65A42;
    public static final int SUCCESS = 0xFF8FA854;

    /** Translucent dark scrim that fades the world behind modal screens. */
    public static final int SCRIM = 0xC8100E0B;
    /** Translucent accent wash for hover/selection feedback on any surface. */
    public static final int HOVER_WASH = 0x33C99E42;
    /** Hairline highlight used for separators and section rules. */
    public static final int SEPARATOR = 0x40EDE4D2;

    // --- Nine-slice core --------------------------------------------------

    private static final int ICON_SHEET = 128;
    private static final int CHROME_W = 256;
    private static final int CHROME_H = 64;

    /**
     * Draws a nine-sliced atlas cell into a (w, h) box. Corners keep their
     * size, the edges and center stretch.
     *
     * @param corner corner size in texels; on screen it shrinks to fit small boxes.
     */
    public static void nineSlice(GuiGraphics graphics, ResourceLocation tex, int x, int y, int w, int h,
                                 int u, int v, int tw, int th, int corner) {
        // An empty or negative box draws nothing, which also keeps the corner clamp from going
        // negative.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Clamp the on-screen corner to half the drawn size.
        int c = Math.min(corner, Math.min(w / 2, h / 2));
        // c drops to 0 only when corner is 0 or below, or when w or h is 1, since w / 2 or h / 2
        // is then 0. The whole cell is then scaled into the box as one quad.
        if (c <= 0) {
            // Smaller than one corner tile: stretch the whole cell.
            graphics.m_280411_(tex, x, y, w, h, u, v, tw, th, ATLAS, ATLAS);
            return;
        }
        // Source stretch spans use the full texel corner, while the screen spans use the clamped
        // c. For a 48x20 button cell with corner 6 drawn into a 10px-tall box, c is 5, so sy is 8
        // and mh is 0.
        int sx = tw - corner * 2;   // stretchable source width
        int sy = th - corner * 2;
        int mw = w - c * 2;         // stretchable on-screen width
        int mh = h - c * 2;
        // Blend is enabled around every blit in this class so that the atlas alpha shows through.
        // Each method turns blend off again before it returns.
        RenderSystem.enableBlend();
        // Corners.
        graphics.m_280411_(tex, x, y, c, c, u, v, corner, corner, ATLAS, ATLAS);
        graphics.m_280411_(tex, x + w - c, y, c, c, u + tw - corner, v, corner, corner, ATLAS, ATLAS);
        graphics.m_280411_(tex, x, y + h - c, c, c, u, v + th - corner, corner, corner, ATLAS, ATLAS);
        graphics.m_280411_(tex, x + w - c, y + h - c, c, c, u + tw - corner, v + th - corner, corner, corner, ATLAS, ATLAS);
        // Edges.
        if (mw > 0) {
            graphics.m_280411_(tex, x + c, y, mw, c, u + corner, v, sx, corner, ATLAS, ATLAS);
            graphics.m_280411_(tex, x + c, y + h - c, mw, c, u + corner, v + th - corner, sx, corner, ATLAS, ATLAS);
        }
        if (mh > 0) {
            graphics.m_280411_(tex, x, y + c, c, mh, u, v + corner, corner, sy, ATLAS, ATLAS);
            graphics.m_280411_(tex, x + w - c, y + c, c, mh, u + tw - corner, v + corner, corner, sy, ATLAS, ATLAS);
        }
        // Center.
        if (mw > 0 && mh > 0) {
            graphics.m_280411_(tex, x + c, y + c, mw, mh, u + corner, v + corner, sx, sy, ATLAS, ATLAS);
        }
        RenderSystem.disableBlend();
    }

    // --- Cell blits: one cell, whatever the box --------------------------

    /** Framed panel chrome (cell 0,0,48,48 — 5px corners). */
    public static void panel(GuiGraphics graphics, int x, int y, int w, int h) {
        nineSlice(graphics, WIDGETS, x, y, w, h, 0, 0, 48, 48, 5);
    }

    /** Recessed well: slot rows, scroll track frames, field wells (cell 48,0). */
    public static void well(GuiGraphics graphics, int x, int y, int w, int h) {
        nineSlice(graphics, WIDGETS, x, y, w, h, 48, 0, 48, 48, 5);
    }

    /** Header band (cell 48,88). */
    public static void header(GuiGraphics graphics, int x, int y, int w, int h) {
        nineSlice(graphics, WIDGETS, x, y, w, h, 48, 88, 48, 16, 5);
    }

    /** Hover tooltip panel (cell 0,108,48x32). */
    public static void tooltipPanel(GuiGraphics graphics, int x, int y, int w, int h) {
        nineSlice(graphics, WIDGETS, x, y, w, h, 0, 108, 48, 32, 5);
    }

    /** Button or field: state 1 hover, 2 pressed, anything else normal. */
    public static void button(GuiGraphics graphics, int x, int y, int w, int h, int state) {
        // Any state other than 1 or 2 falls back to the normal row at v=48. The three button rows
        // are 20px apart, matching the 20px cell height.
        int v = state == 1 ? 68 : state == 2 ? 88 : 48;
        nineSlice(graphics, WIDGETS, x, y, w, h, 0, v, 48, 20, 6);
    }

    /** Tab / row selector: a 40x20 tile at v=68 when active, v=48 otherwise. */
    public static void tab(GuiGraphics graphics, int x, int y, int w, int h, boolean active) {
        // The tab cell is 40 wide, while the atlas header lists the tab column at 48,48 beside the
        // 120,48 scrollbar track.
        nineSlice(graphics, WIDGETS, x, y, w, h, 48, active ? 68 : 48, 40, 20, 6);
    }

    /** Standard inventory slot well (18x18 cell at 96,48). */
    public static void slot(GuiGraphics graphics, int x, int y) {
        RenderSystem.enableBlend();
        graphics.m_280411_(WIDGETS, x, y, 18, 18, 96, 48, 18, 18, ATLAS, ATLAS);
        RenderSystem.disableBlend();
    }

    /** 12x12 checkbox: off/on frames at 96,68 and 108,68. */
    public static void checkbox(GuiGraphics graphics, int x, int y, boolean checked) {
        RenderSystem.enableBlend();
        graphics.m_280411_(WIDGETS, x, y, 12, 12, checked ? 108 : 96, 68, 12, 12, ATLAS, ATLAS);
        RenderSystem.disableBlend();
    }

    /**
     * Recessed scroll track with a thumb. The thumb cell stretches around its
     * 16px source and is never drawn shorter than 8 screen px.
     */
    public static void scrollbar(GuiGraphics graphics, int x, int y, int h, int thumbY, int thumbH) {
        // The track and thumb are fixed at 6px wide. The track's 6px width equals twice the 3px
        // corner, so sx is 0 and only the vertical edges stretch.
        nineSlice(graphics, WIDGETS, x, y, 6, h, 120, 48, 6, 32, 3);
        // The thumb's minimum of 8 screen px can push it past the track bottom when thumbY is near
        // the end. Callers must keep thumbY within y..y+h-8.
        nineSlice(graphics, WIDGETS, x, thumbY, 6, Math.max(8, thumbH), 126, 48, 6, 16, 3);
    }

    // --- Icon sheet -------------------------------------------------------

    /**
     * Permission and UI glyphs on a 16x16 grid of icons.png, a row per family:
     * capabilities, membership, landmarks.
     */
    public enum Icon {
        BUILD(0, 0), BREAK(1, 0), CONTAINERS(2, 0), INTERACT(3, 0),
        REDSTONE(4, 0), BEACON(5, 0), VAULT(6, 0), MANAGE_CLAIMS(7, 0),
        INVITE(0, 1), KICK(1, 1), WAR(2, 1), ALLY(3, 1),
        LEADER(4, 1), TRUSTED(5, 1), MEMBER(6, 1), UNPROTECTED(7, 1),
        MARKER_BEACON(0, 2), MARKER_VAULT(1, 2), PLAYER(2, 2), HOME(3, 2);

        private final int col;
        private final int row;

        Icon(int col, int row) {
            this.col = col;
            this.row = row;
        }

        /**
         * Each glyph occupies a 16px step on the 128px sheet, so col and row run 0..7. LEADER at
         * (4,1) maps to u=64, v=16.
         */
        public int u() {
            return col * 16;
        }

        public int v() {
            return row * 16;
        }
    }

    /** Draws a glyph at 16px. */
    public static void icon(GuiGraphics graphics, Icon icon, int x, int y) {
        icon(graphics, icon, x, y, 16);
    }

    /** Draws a glyph scaled to {@code size} px. */
    public static void icon(GuiGraphics graphics, Icon icon, int x, int y, int size) {
        RenderSystem.enableBlend();
        // Scaling comes from the 16x16 source region being drawn into a size x size box on the
        // 128px sheet.
        graphics.m_280411_(ICONS, x, y, size, size, icon.u(), icon.v(), 16, 16, ICON_SHEET, ICON_SHEET);
        RenderSystem.disableBlend();
    }

    /** Icon for a permission entry. */
    public static Icon forPermission(FactionPermission permission) {
        // This switch covers only the permissions listed here. If a constant is added to
        // FactionPermission without a case, the switch no longer compiles.
        return switch (permission) {
            case BUILD -> Icon.BUILD;
            case BREAK -> Icon.BREAK;
            case CONTAINERS -> Icon.CONTAINERS;
            case INTERACT -> Icon.INTERACT;
            case REDSTONE -> Icon.REDSTONE;
            case BEACON -> Icon.BEACON;
            case VAULT -> Icon.VAULT;
            case MANAGE_CLAIMS -> Icon.MANAGE_CLAIMS;
            case INVITE -> Icon.INVITE;
            case KICK -> Icon.KICK;
        };
    }

    // --- Full-screen map chrome -------------------------------------------

    /** Height of the map screen's top and bottom bars. */
    public static final int BAR_H = 24;
    /** The map screen's left/right border width. */
    public static final int SIDE_W = 10;

    /** Draws the map screen's top chrome bar (MAP_CHROME v=0). The 256px strip
     *  repeats across the width rather than stretching. */
    public static void mapTopBar(GuiGraphics graphics, int width) {
        RenderSystem.enableBlend();
        int tile = CHROME_W;
        // The strip is tiled in 256px steps. The last tile shrinks both its screen and source
        // width, so it is clipped rather than squeezed. A width of 600 draws 256, 256, then 88.
        for (int x = 0; x < width; x += tile) {
            int w = Math.min(tile, width - x);
            graphics.m_280411_(MAP_CHROME, x, 0, w, BAR_H, 0, 0, w, BAR_H, CHROME_W, CHROME_H);
        }
        RenderSystem.disableBlend();
    }

    /** Draws the map screen's bottom chrome bar (MAP_CHROME v=24). */
    public static void mapBottomBar(GuiGraphics graphics, int width, int screenHeight) {
        RenderSystem.enableBlend();
        int tile = CHROME_W;
        for (int x = 0; x < width; x += tile) {
            int w = Math.min(tile, width - x);
            // The bottom bar reads the second 24px band of the 64px chrome texture and is pinned
            // to screenHeight - BAR_H.
            graphics.m_280411_(MAP_CHROME, x, screenHeight - BAR_H, w, BAR_H, 0, BAR_H, w, BAR_H, CHROME_W, CHROME_H);
        }
        RenderSystem.disableBlend();
    }

    /** Draws the map screen's left/right border strips between two y bounds. */
    public static void mapSideBorders(GuiGraphics graphics, int width, int top, int bottom) {
        mapSideBorders(graphics, width, top, bottom, true);
    }

    /**
     * Draws the left (and optionally right) border strip, tiled in 16px steps
     * between {@code top} and {@code bottom}.
     */
    public static void mapSideBorders(GuiGraphics graphics, int width, int top, int bottom, boolean drawRight) {
        RenderSystem.enableBlend();
        int tile = 16;
        // The side strips read v=48 to 64 of the chrome texture, with the left strip at u 0..10
        // and the right at u 10..20. A final partial step is cropped in the same way as the bars.
        for (int y = top; y < bottom; y += tile) {
            int h = Math.min(tile, bottom - y);
            graphics.m_280411_(MAP_CHROME, 0, y, SIDE_W, h, 0, 48, SIDE_W, h, CHROME_W, CHROME_H);
            if (drawRight) {
                graphics.m_280411_(MAP_CHROME, width - SIDE_W, y, SIDE_W, h, SIDE_W, 48, SIDE_W, h, CHROME_W, CHROME_H);
            }
        }
        RenderSystem.disableBlend();
    }
}
