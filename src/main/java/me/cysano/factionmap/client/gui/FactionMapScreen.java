/*
 * Draws a pannable, zoomable territory map and a tabbed side panel for the viewer's claims,
 * diplomacy and members. Claims, player markers, the chunk grid and an optional world image all
 * pass through one centre-plus-scale projection. Layout fields are recomputed from f_96543_ and
 * f_96544_ on every draw and on every rebuild. rebuild runs m_169413_, reclamps the scroll and
 * constructs new buttons, so tab, scroll, panel and data changes all go through it. View state is
 * static and so outlives the screen, while drag, selection and scroll belong to each instance.
 */
package me.cysano.factionmap.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.cysano.factionmap.client.ClientFactionData;
import me.cysano.factionmap.client.MapImageLoader;
import me.cysano.factionmap.client.gui.FactionGuiTextures.Icon;
import me.cysano.factionmap.data.War;
import me.cysano.factionmap.network.FactionNetworking;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The territory map: a pannable, zoomable world view of every faction claim,
 * with an image of the world painted underneath when one is supplied
 * (see {@link MapImageLoader}).
 *
 * <h3>Layout</h3>
 * The map itself fills the left region of the screen; a faction panel docks to
 * the right at widths that scale with the window. Below {@link #PANEL_REQUIRES_WIDTH}
 * pixels of screen width the panel is hidden entirely and the map owns the
 * screen. Toolbar controls switch to icon-only variants when the map region is
 * narrow, and tab labels are only drawn when the panel is wide enough.
 *
 * <h3>Coordinate model</h3>
 * The view is a centre point in world coordinates plus a scale
 * ({@link #blocksPerPixel}). Claim rectangles, player markers and the
 * background image all project through the same two axes, so a zoom, pan or
 * fit keeps everything spatially consistent. Projected geometry is clamped to
 * the drawable region and clipped with a scissor before it is submitted.
 */
public class FactionMapScreen extends Screen {

    // ---- panel ----------------------------------------------------------

    /** Bounds of the scaling panel and the width below which it is hidden. */
    private static final int PANEL_MAX_W      = 196;
    /**
     * panelWidth clamps a third of f_96543_ into this range. At 480 the panel is 160 wide; at the
     * 300 threshold a third is only 100, so it is raised to 132.
     */
    private static final int PANEL_MIN_W      = 132;
    private static final int PANEL_REQUIRES_WIDTH = 300;
    /**
     * Shared by contentTop and by the tab hit test in renderTopBar, so changing it moves both the
     * list and the clickable tab strip.
     */
    private static final int TAB_H = 18;
    /** Height reserved for each scrollable row — uniform so the lists scroll exactly. */
    private static final int ROW_H = 18;
    /**
     * Each list row advances ROW_H + ROW_GAP = 20 pixels, which is also the divisor visibleRows
     * uses.
     */
    private static final int ROW_GAP = 2;

    /**
     * Declaration order fixes the left-to-right tab order, and hoveredTab is an index into
     * Tab.values(), so reordering changes which tab a click selects.
     */
    private enum Tab {
        TERRITORY("Territory", Icon.MANAGE_CLAIMS),
        DIPLOMACY("Diplomacy", Icon.ALLY),
        ROSTER("Roster", Icon.MEMBER);

        final String label;
        final Icon icon;

        Tab(String label, Icon icon) {
            this.label = label;
            this.icon = icon;
        }
    }

    /** Static so the last-used view survives across open/close. */
    private static double centerX;
    /**
     * World X and Z shown at the centre of the map region. Most writes are followed by
     * clampCentre; the first centring on the player is not.
     */
    private static double centerZ;
    /**
     * Larger values zoom out. The default 4 makes a 16-block chunk only 4 pixels wide, below the
     * 6-pixel threshold at which drawChunkGrid starts drawing.
     */
    private static double blocksPerPixel = 4.0;
    /**
     * Set once the view has been moved to the player; resetView clears it so the next opening
     * recentres.
     */
    private static boolean centered = false;
    /**
     * Static like the view, so reopening the screen returns to the last tab; resetView restores
     * TERRITORY.
     */
    private static Tab activeTab = Tab.TERRITORY;
    /** User preference only — whether the panel is wanted. Width may still force it closed. */
    private static boolean panelWanted = true;

    // ---- derived layout (recomputed every frame) ------------------------

    private int mapX, mapY, mapW, mapH;
    /** Whether the panel is drawn this frame. Tracks {@link #panelWanted} and available width. */
    private boolean panelShown;
    /**
     * Set when mapW is under 250; it shrinks Centre and Fit to 20-pixel symbol buttons and the
     * panel toggle to 22 pixels.
     */
    private boolean compactToolbar;
    /** Whether tab buttons can afford their text label. */
    private boolean tabLabels;
    /** Horizontal span left for the toolbar's text readout, right of the view controls. */
    private int toolbarTextX, toolbarTextLimit;

    // ---- interaction state ----------------------------------------------

    private boolean dragging;
    /**
     * Centre at the moment of the press. Dragging recomputes the centre from this and the total
     * mouse displacement, so rounding never accumulates across drag events.
     */
    private double dragOriginX;
    private double dragOriginZ;
    private double dragStartMouseX;
    private double dragStartMouseY;
    /**
     * Becomes true once the cursor has strayed more than 2 pixels on either axis from the press
     * point; release then skips claim selection.
     */
    private boolean dragMoved;

    /**
     * Set by focusOn and by a plain click. drawClaim thickens this claim's edges and adds a frame;
     * clicking the same claim again clears it.
     */
    @Nullable private UUID selectedClaimId;

    // ---- panel state ----------------------------------------------------

    private int hoveredTab = -1;
    /**
     * Index of the first visible row in the active tab's list, kept within [0, rows - visibleRows]
     * by clampScroll.
     */
    private int panelScroll;

    public FactionMapScreen() {
        super(Component.m_237113_("Territory Map"));
    }

    /**
     * Leaves panelWanted and panelScroll untouched; only the scale, the tab and the recentre flag
     * are reset.
     */
    public static void resetView() {
        centered = false;
        blocksPerPixel = 4.0;
        activeTab = Tab.TERRITORY;
    }

    @Override
    protected void m_7856_() {
        FactionNetworking.sendToServer(20, buf -> {});
        // Starts the world image; until it is ready the bottom bar shows "Loading map image..."
        // and the image layer is skipped.
        MapImageLoader.ensureLoaded();
        // Recentres only on the first opening or after resetView, so a later opening keeps the
        // last pan. With no player object yet, centered stays false and the next opening retries.
        if (!centered && f_96541_ != null && f_96541_.f_91074_ != null) {
            centerX = f_96541_.f_91074_.m_20185_();
            centerZ = f_96541_.f_91074_.m_20189_();
            centered = true;
        }
        // Layout must exist before any widget is built, so this comes after the centring.
        rebuild();
    }

    /**
     * The map sits between side borders SIDE_W wide and between the top and bottom bars BAR_H
     * tall. Its right edge is the panel's left edge when the panel is shown, otherwise the right
     * border.
     */
    private void recomputeLayout() {
        panelShown = panelWanted && f_96543_ >= PANEL_REQUIRES_WIDTH;
        mapX = FactionGuiTextures.SIDE_W;
        mapY = FactionGuiTextures.BAR_H;
        int right = panelShown ? panelX() : f_96543_ - FactionGuiTextures.SIDE_W;
        // Both dimensions are floored at 32, so even a tiny window leaves a drawable map.
        mapW = Math.max(32, right - mapX);
        mapH = Math.max(32, f_96544_ - 2 * FactionGuiTextures.BAR_H);
        compactToolbar = mapW < 250;
        // With three tabs, a panel 168 wide gives each tab (168 - 4) / 3 = 54 pixels, room for a
        // 12-pixel icon plus the label starting at x + 18.
        tabLabels = panelShown && panelWidth() >= 168;
    }

    private int panelWidth() {
        // For example, f_96543_ = 900 gives 300, capped to 196; f_96543_ = 450 gives 150, used as
        // is.
        return Math.max(PANEL_MIN_W, Math.min(PANEL_MAX_W, f_96543_ / 3));
    }

    private int panelX() {
        return f_96543_ - panelWidth();
    }

    /** Full widget rebuild — called on open, tab switch, scroll, panel toggle and data refresh. */
    public void rebuild() {
        m_169413_();
        recomputeLayout();
        clampScroll();
        if (panelShown) buildPanelWidgets();
        buildToolbar();
    }

    // ---- panel scrolling ------------------------------------------------

    private int scrollableRowCount() {
        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        if (faction == null) return 0;
        return switch (activeTab) {
            case TERRITORY -> myClaims(faction).size();
            case ROSTER -> faction.members().size();
            case DIPLOMACY -> diplomacyRows(faction).size();
        };
    }

    private void clampScroll() {
        // visibleRows is floored at 1 here, so a panel with no room still scrolls one row at a
        // time. For example, 10 claims with 6 visible rows allow a scroll of at most 4.
        int max = Math.max(0, scrollableRowCount() - Math.max(1, visibleRows()));
        panelScroll = Math.max(0, Math.min(panelScroll, max));
    }

    /** First y usable by list content, below the tab row. */
    private int contentTop() {
        // Content starts at the top bar, plus the tab row, plus the 14-pixel faction header.
        return FactionGuiTextures.BAR_H + TAB_H + 14;
    }

    /** Bottom edge of scrollable content, above the action buttons for the active tab. */
    private int contentBottom() {
        // The reserve matches what is drawn below the list. For TERRITORY, 34 pixels hold the two
        // summary lines drawn from 28 above the bottom bar. For ROSTER, a leader gets 28 pixels
        // for the Manage Permissions button placed 25 above the bar; otherwise 6 pixels are kept.
        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        int reserved = switch (activeTab) {
            case TERRITORY -> 16 + 18;
            case ROSTER -> (faction != null && faction.viewerIsLeader()) ? 28 : 6;
            case DIPLOMACY -> 6;
        };
        return f_96544_ - FactionGuiTextures.BAR_H - reserved;
    }

    private int visibleRows() {
        // Whole rows only. A content height of 130 gives 130 / 20 = 6 rows; a negative height from
        // a short window gives 0.
        return Math.max(0, (contentBottom() - contentTop()) / (ROW_H + ROW_GAP));
    }

    /**
     * Keeps ClientFactionData order and includes claims from every dimension; panelScroll and the
     * TERRITORY row buttons index into this list.
     */
    private List<ClientFactionData.ClaimView> myClaims(ClientFactionData.FactionView faction) {
        List<ClientFactionData.ClaimView> out = new ArrayList<>();
        for (ClientFactionData.ClaimView claim : ClientFactionData.getClaims()) {
            if (claim.factionId().equals(faction.id())) out.add(claim);
        }
        return out;
    }

    // ---- widget construction --------------------------------------------

    /** Zoom / centre controls and the panel toggle, laid out to the map width. */
    private void buildToolbar() {
        // Buttons are 18 tall and start 3 pixels into the bottom bar. Each is added only if it
        // ends before limit, and x advances only past placed buttons, so a narrow map loses the
        // later ones.
        int by = f_96544_ - FactionGuiTextures.BAR_H + 3;
        int x = mapX + 2;
        int limit = (panelShown ? panelX() : f_96543_ - FactionGuiTextures.SIDE_W) - 4;
        int centreW = compactToolbar ? 20 : 52;
        int fitW = compactToolbar ? 20 : 38;

        if (x + centreW <= limit) {
            this.m_142416_(FactionButton.create(
                            Component.m_237113_(compactToolbar ? "◉" : "Centre"),
                            b -> centreOnPlayer())
                    .bounds(x, by, centreW, 18)
                    .tooltip(Component.m_237113_("Jump to your position"))
                    .build());
            x += centreW + 2;
        }
        if (x + fitW <= limit) {
            this.m_142416_(FactionButton.create(
                            Component.m_237113_(compactToolbar ? "▣" : "Fit"),
                            b -> fitWorld())
                    .bounds(x, by, fitW, 18)
                    .tooltip(Component.m_237113_("Frame the whole mapped world"))
                    .build());
            x += fitW + 2;
        }
        // The zoom pair needs two 18-pixel buttons plus a 2-pixel gap. "+" calls zoom(-1), which
        // divides blocksPerPixel, so it zooms in.
        if (x + 38 <= limit) {
            this.m_142416_(FactionButton.create(Component.m_237113_("+"), b -> zoom(-1))
                    .bounds(x, by, 18, 18).build());
            this.m_142416_(FactionButton.create(Component.m_237113_("-"), b -> zoom(1))
                    .bounds(x + 20, by, 18, 18).build());
            x += 40;
        }
        // renderBottomBar starts its coordinate readout here, 4 pixels past the last placed
        // button.
        toolbarTextX = x + 4;

        // Panel toggle, only when the window is wide enough to ever show the panel;
        // otherwise the text readout gets the rest of the bar.
        if (f_96543_ >= PANEL_REQUIRES_WIDTH) {
            // The toggle is anchored to the right end of the bar, inside the right border, whether
            // or not the panel is showing.
            int toggleW = compactToolbar ? 22 : 86;
            int toggleX = f_96543_ - FactionGuiTextures.SIDE_W - toggleW - 2;
            this.m_142416_(FactionButton.create(
                            Component.m_237113_(compactToolbar
                                    ? (panelShown ? ">" : "<")
                                    : (panelShown ? "Hide Panel" : "Show Panel")),
                            b -> {
                                // Flips the preference from the state the label showed, then
                                // rebuilds so the layout, the map width and the toggle's own label
                                // all follow.
                                panelWanted = !panelShown;
                                rebuild();
                            })
                    .bounds(toggleX, by, toggleW, 18).build());
            // The readout stops 6 pixels short of the toggle, so the text never runs under it.
            toolbarTextLimit = toggleX - 6;
        } else {
            toolbarTextLimit = f_96543_ - FactionGuiTextures.SIDE_W - 4;
        }
    }

    /**
     * Creates buttons only for the visible slice [panelScroll, panelScroll + visibleRows).
     * Scrolling therefore needs a rebuild to swap the rows.
     */
    private void buildPanelWidgets() {
        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        if (faction == null) return;
        int px = panelX();
        int pw = panelWidth();
        // Reserve room for the scrollbar only when it will be drawn.
        boolean scrollbarVisible = scrollableRowCount() > visibleRows();
        // Seven pixels of margin on each side, plus 8 for the scrollbar when it shows. For
        // example, pw 160 with a scrollbar gives 138.
        int rowW = pw - 14 - (scrollbarVisible ? 8 : 0);
        if (rowW < 40) return; // too narrow for usable rows; panel shows no widgets

        int y = contentTop();
        int visible = visibleRows();

        switch (activeTab) {
            case TERRITORY -> {
                List<ClientFactionData.ClaimView> mine = myClaims(faction);
                for (int i = panelScroll; i < mine.size() && i < panelScroll + visible; i++) {
                    ClientFactionData.ClaimView claim = mine.get(i);
                    // The label is the block coordinate of the centre chunk's corner (chunk * 16).
                    // Clicking it recentres on the chunk's middle and selects the claim.
                    this.m_142416_(FactionButton.create(
                                    Component.m_237113_(claim.centerChunkX() * 16 + ", " + claim.centerChunkZ() * 16),
                                    b -> focusOn(claim))
                            .bounds(px + 7, y, rowW, ROW_H)
                            .leftAlign()
                            .icon(claim.isProtected() ? Icon.BEACON : Icon.UNPROTECTED)
                            .textColor(claim.isProtected() ? 0 : FactionGuiTextures.DANGER)
                            .tooltip(Component.m_237113_(claim.isProtected()
                                    ? "Protected - click to view"
                                    : "Upkeep unpaid - this claim is not protected"))
                            .build());
                    y += ROW_H + ROW_GAP;
                }
            }
            case ROSTER -> {
                List<ClientFactionData.MemberView> members = faction.members();
                for (int i = panelScroll; i < members.size() && i < panelScroll + visible; i++) {
                    ClientFactionData.MemberView member = members.get(i);
                    // The leader is matched by id. Other members show TRUSTED when rankOrdinal is
                    // 1 or more, and MEMBER at 0.
                    boolean isLeader = member.id().equals(faction.leader());
                    // Roster rows are display-only: they are built inactive with an empty action.
                    this.m_142416_(FactionButton.create(Component.m_237113_(member.name()), b -> {})
                            .bounds(px + 7, y, rowW, ROW_H)
                            .leftAlign()
                            .icon(isLeader ? Icon.LEADER : member.rankOrdinal() >= 1 ? Icon.TRUSTED : Icon.MEMBER)
                            .active(false)
                            .build());
                    y += ROW_H + ROW_GAP;
                }
                // Pinned at f_96544_ - BAR_H - 25, inside the 28 pixels contentBottom reserves for
                // leaders, so the list never overlaps it.
                if (faction.viewerIsLeader() && f_96541_ != null) {
                    this.m_142416_(FactionButton.create(
                                    Component.m_237113_("Manage Permissions"),
                                    b -> f_96541_.m_91152_(new FactionManageScreen()))
                            .bounds(px + 7, f_96544_ - FactionGuiTextures.BAR_H - 25, pw - 14, 18).build());
                }
            }
            // No widgets here; renderPanel draws diplomacy text directly, which is why
            // renderDiplomacy does its own scrolling and clipping.
            case DIPLOMACY -> { /* drawn directly in renderDiplomacy */ }
        }
    }

    /** One line of the diplomacy list: a section header or a faction entry. */
    private record DiploRow(boolean header, String text, int color, @Nullable String sub) {}

    /**
     * Builds an allies section and a wars section, each with a header and a muted placeholder when
     * empty, so there are at least 4 rows. For example, 2 allies and no wars give 1 + 2 + 1 + 1 =
     * 5 rows. The same list feeds scrollableRowCount and renderDiplomacy, so both agree on the
     * count.
     */
    private List<DiploRow> diplomacyRows(ClientFactionData.FactionView faction) {
        List<DiploRow> rows = new ArrayList<>();
        rows.add(new DiploRow(true, "Allies (" + faction.allies().size() + ")", FactionGuiTextures.TEXT_PRIMARY, null));
        if (faction.allies().isEmpty()) {
            rows.add(new DiploRow(false, "None - /ally <faction>", FactionGuiTextures.TEXT_MUTED, null));
        } else {
            for (ClientFactionData.DiplomacyView ally : faction.allies()) {
                rows.add(new DiploRow(false, ally.name(), ally.color(), null));
            }
        }
        rows.add(new DiploRow(true, "Wars (" + faction.wars().size() + ")", FactionGuiTextures.TEXT_PRIMARY, null));
        if (faction.wars().isEmpty()) {
            rows.add(new DiploRow(false, "At peace.", FactionGuiTextures.TEXT_MUTED, null));
        } else {
            for (ClientFactionData.DiplomacyView war : faction.wars()) {
                // Rounded up to whole hours, as the server's messages are, so any time left still shows.
                long hours = War.wholeHoursRoundedUp(war.millisUntilRaidUnlock());
                // Only war rows carry a sub line, which makes renderDiplomacy give them 21 pixels
                // instead of 12.
                rows.add(new DiploRow(false, war.name(), war.color(),
                        hours > 0L ? "raids unlock in " + hours + "h" : "raiding unlocked"));
            }
        }
        return rows;
    }

    // ---- coordinate helpers ---------------------------------------------

    private double worldToScreenX(double worldX) {
        // The map's middle maps to the centre, and each pixel is blocksPerPixel blocks. For
        // example, centerX 100 at scale 4 with mapX 10 and mapW 200 puts world X 140 at 10 + 100 +
        // 10 = 120.
        return mapX + mapW / 2.0 + (worldX - centerX) / blocksPerPixel;
    }

    private double worldToScreenY(double worldZ) {
        // World Z maps to screen Y, so north (negative Z) is up.
        return mapY + mapH / 2.0 + (worldZ - centerZ) / blocksPerPixel;
    }

    private double screenToWorldX(double screenX) {
        // Exact inverse of worldToScreenX; drag, zoom-about-cursor and claimAt rely on the two
        // staying in step.
        return centerX + (screenX - (mapX + mapW / 2.0)) * blocksPerPixel;
    }

    private double screenToWorldZ(double screenY) {
        return centerZ + (screenY - (mapY + mapH / 2.0)) * blocksPerPixel;
    }

    // ---- view actions ----------------------------------------------------

    /** Minimum view scale in blocks per pixel. */
    private static final double MIN_BPP = 0.5;
    /** Maximum view scale in blocks per pixel. */
    private static final double MAX_BPP = 256.0;

    /**
     * Bound applied by clampCentre to the centre, and by claimAt to cursor positions.
     */
    private static final double COORD_LIMIT = 30_000_000;

    private void zoom(int direction) {
        // Each step scales by 1.4, and the result is clamped to [0.5, 256]. For example, zooming
        // out from 4 gives 5.6 and zooming in gives about 2.857. At 0.5 a further zoom-in stays at
        // 0.5.
        double next = direction > 0 ? blocksPerPixel * 1.4 : blocksPerPixel / 1.4;
        blocksPerPixel = Math.max(MIN_BPP, Math.min(MAX_BPP, next));
    }

    private void centreOnPlayer() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        centerX = f_96541_.f_91074_.m_20185_();
        centerZ = f_96541_.f_91074_.m_20189_();
        clampCentre();
    }

    /**
     * Sets the scale so that the whole world image fits the map region, with a
     * little margin.
     */
    private void fitWorld() {
        double worldW = MapImageLoader.worldWidth();
        double worldH = MapImageLoader.worldHeight();
        // With no loaded image the spans are not above 1, and the view is left unchanged.
        if (worldW <= 1 || worldH <= 1) return;
        centerX = MapImageLoader.getMinX() + worldW / 2.0;
        centerZ = MapImageLoader.getMinZ() + worldH / 2.0;
        // The larger per-axis ratio makes both axes fit, and 1.05 adds margin. For example, a
        // 4000x2000 world on a 400x300 map gives max(10, 6.67) = 10, then 10.5 blocks per pixel.
        double fitPerAxis = Math.max(worldW / Math.max(1, mapW), worldH / Math.max(1, mapH));
        blocksPerPixel = Math.min(MAX_BPP, Math.max(MIN_BPP, fitPerAxis * 1.05));
        clampCentre();
    }

    private void focusOn(ClientFactionData.ClaimView claim) {
        // Centres on the middle of the claim's centre chunk. For example, chunk -3 gives -48 + 8 =
        // -40.
        centerX = claim.centerChunkX() * 16 + 8;
        centerZ = claim.centerChunkZ() * 16 + 8;
        selectedClaimId = claim.claimId();
        clampCentre();
    }

    /** Keeps the view centre inside the vanilla world-coordinate range. */
    private void clampCentre() {
        centerX = Math.max(-COORD_LIMIT, Math.min(COORD_LIMIT, centerX));
        centerZ = Math.max(-COORD_LIMIT, Math.min(COORD_LIMIT, centerZ));
    }

    private String currentDimension() {
        // Falls back to the overworld id when there is no level. Claims, markers and claimAt all
        // filter on this string.
        if (f_96541_ == null || f_96541_.f_91073_ == null) return "minecraft:overworld";
        return f_96541_.f_91073_.m_46472_().m_135782_().toString();
    }

    // ================= rendering ============================================

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Recomputed every frame, so drawing follows the current f_96543_ and f_96544_ even before
        // the next rebuild.
        recomputeLayout();

        // Draw order is map, then panel, then bars, then text, then the superclass pass, then the
        // hover card; each later layer paints over the earlier ones.
        renderMap(graphics);
        if (panelShown) renderPanel(graphics);

        // Chrome first so buttons paint over it.
        FactionGuiTextures.mapTopBar(graphics, f_96543_);
        FactionGuiTextures.mapBottomBar(graphics, f_96543_, f_96544_);
        FactionGuiTextures.mapSideBorders(graphics, f_96543_, FactionGuiTextures.BAR_H, f_96544_ - FactionGuiTextures.BAR_H, !panelShown);

        renderTopBar(graphics, mouseX, mouseY);
        renderBottomBar(graphics, mouseX, mouseY);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Hover card last: above panel, widgets and populated map cells.
        renderHoverCard(graphics, mouseX, mouseY);
    }

    private void renderMap(GuiGraphics graphics) {
        // The map is painted bottom-up: opaque background, world image, grid, claims, other
        // players, own marker, then the notice. Everything between m_280588_ and m_280618_ is
        // given the map rectangle's bounds.
        graphics.m_280588_(mapX, mapY, mapX + mapW, mapY + mapH);
        graphics.m_280509_(mapX, mapY, mapX + mapW, mapY + mapH, 0xFF14120F);

        drawWorldImage(graphics);
        drawChunkGrid(graphics);

        String dimension = currentDimension();
        RenderSystem.enableBlend();
        for (ClientFactionData.ClaimView claim : ClientFactionData.getClaims()) {
            // Claims in other dimensions are skipped, matching how claimAt and the player markers
            // filter.
            if (!claim.dimension().equals(dimension)) continue;
            drawClaim(graphics, claim);
        }

        drawOtherPlayers(graphics);

        drawPlayerMarker(graphics);
        drawMissingImageNotice(graphics);
        graphics.m_280618_();
    }

    /**
     * Explains the grid-on-grey background when no world image has been
     * supplied. Suppressed while the image is loading and once it is loaded.
     */
    private void drawMissingImageNotice(GuiGraphics graphics) {
        // Shown only when the image feature is enabled but the image is neither ready nor loading.
        if (!MapImageLoader.isEnabled()
                || MapImageLoader.isReady()
                || MapImageLoader.isLoading()) return;

        String[] lines = {
                "No world map image",
                "Place " + MapImageLoader.expectedFileName() + " in",
                "config/factionmap-data/"
        };
        int cx = mapX + mapW / 2;
        int cy = mapY + mapH / 2 - 24;

        int boxW = 0;
        for (String line : lines) boxW = Math.max(boxW, f_96547_.m_92895_(line));
        // Widest line plus 20, capped at mapW - 16 but never below 60. For example, mapW 70 caps
        // the box at max(60, 54) = 60.
        boxW = Math.min(boxW + 20, Math.max(60, mapW - 16));
        int boxH = lines.length * 12 + 14;
        // boxH is 3 * 12 + 14 = 50, so the notice needs a map at least 70 pixels tall.
        if (boxW < 60 || mapH < boxH + 20) return;

        FactionGuiTextures.tooltipPanel(graphics, cx - boxW / 2, cy - boxH / 2, boxW, boxH);
        int y = cy - boxH / 2 + 8;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Lines wider than the box minus 10 are cut with m_92834_ to the box minus 16, then
            // given "...".
            if (f_96547_.m_92895_(line) > boxW - 10) {
                line = f_96547_.m_92834_(line, boxW - 16) + "...";
            }
            graphics.m_280056_(f_96547_, line, cx - f_96547_.m_92895_(line) / 2, y,
                    i == 0 ? FactionGuiTextures.ACCENT : FactionGuiTextures.TEXT_MUTED, false);
            y += 12;
        }
    }

    /**
     * Draws the world image beneath the grid. The visible world rectangle is
     * mapped onto the matching slice of the texture as
     * {@code blit(texture, x, y, width, height, u, v, regionW, regionH, texW, texH)},
     * so the terrain lines up with the claim rectangles drawn on top of it.
     */
    private void drawWorldImage(GuiGraphics graphics) {
        if (!MapImageLoader.isEnabled()) return;
        ResourceLocation texture = MapImageLoader.texture();
        if (texture == null) return;

        double imgMinX = MapImageLoader.getMinX();
        double imgMinZ = MapImageLoader.getMinZ();
        double imgSpanX = MapImageLoader.worldWidth();
        double imgSpanZ = MapImageLoader.worldHeight();
        int texW = MapImageLoader.textureWidth();
        int texH = MapImageLoader.textureHeight();
        if (imgSpanX <= 0 || imgSpanZ <= 0 || texW <= 0 || texH <= 0) return;

        // World bounds of the view, intersected with the part of the world the
        // image actually covers.
        double visMinX = Math.max(imgMinX, screenToWorldX(mapX));
        double visMaxX = Math.min(imgMinX + imgSpanX, screenToWorldX(mapX + mapW));
        double visMinZ = Math.max(imgMinZ, screenToWorldZ(mapY));
        double visMaxZ = Math.min(imgMinZ + imgSpanZ, screenToWorldZ(mapY + mapH));
        if (visMaxX <= visMinX || visMaxZ <= visMinZ) return;

        // Source UV region, clamped to the texture bounds.
        int u = (int) ((visMinX - imgMinX) / imgSpanX * texW);
        int v = (int) ((visMinZ - imgMinZ) / imgSpanZ * texH);
        u = Math.max(0, Math.min(texW - 1, u));
        v = Math.max(0, Math.min(texH - 1, v));
        // The region is at least 1 texel, and is then trimmed so u + uw and v + vh stay inside the
        // texture.
        int uw = (int) Math.max(1, Math.round((visMaxX - visMinX) / imgSpanX * texW));
        int vh = (int) Math.max(1, Math.round((visMaxZ - visMinZ) / imgSpanZ * texH));
        uw = Math.min(uw, texW - u);
        vh = Math.min(vh, texH - v);
        if (uw <= 0 || vh <= 0) return;

        // Destination rectangle on screen.
        int dx = (int) Math.floor(worldToScreenX(visMinX));
        int dy = (int) Math.floor(worldToScreenY(visMinZ));
        int dw = (int) Math.ceil(worldToScreenX(visMaxX)) - dx;
        int dh = (int) Math.ceil(worldToScreenY(visMaxZ)) - dy;
        if (dw <= 0 || dh <= 0) return;

        // Blending is on only for this draw; renderMap enables it again before the claims.
        RenderSystem.enableBlend();
        graphics.m_280411_(texture, dx, dy, dw, dh, u, v, uw, vh, texW, texH);
        RenderSystem.disableBlend();
    }

    /**
     * Chunk grid. Skipped entirely when a chunk is shorter than a few pixels.
     */
    private void drawChunkGrid(GuiGraphics graphics) {
        // Pixels per chunk. Scale 4 gives 4 pixels and no grid; scale 2 gives 8, so every fourth
        // chunk line is drawn; scale 1 gives 16, so every line is drawn. The grid vanishes above
        // about 2.67 blocks per pixel.
        double chunkPx = 16.0 / blocksPerPixel;
        if (chunkPx < 6.0) return;
        int step = chunkPx < 12.0 ? 4 : 1; // coarser 64-block lines when zoomed out
        // Over an image the lines are faintly dark; on the plain background they are faintly
        // light.
        int color = MapImageLoader.isReady() ? 0x1A000000 : 0x14FFFFFF;

        int firstX = (int) Math.floor(screenToWorldX(mapX) / 16.0);
        int lastX = (int) Math.ceil(screenToWorldX(mapX + mapW) / 16.0);
        // Never loop over an absurd range.
        if (lastX - (long) firstX <= mapW + 2) {
            for (int cx = firstX; cx <= lastX; cx++) {
                // floorMod keeps negative chunks aligned to multiples of the step: -4 is drawn and
                // -3 is skipped.
                if (Math.floorMod(cx, step) != 0) continue;
                int sx = (int) Math.round(worldToScreenX(cx * 16.0));
                graphics.m_280509_(sx, mapY, sx + 1, mapY + mapH, color);
            }
        }
        int firstZ = (int) Math.floor(screenToWorldZ(mapY) / 16.0);
        int lastZ = (int) Math.ceil(screenToWorldZ(mapY + mapH) / 16.0);
        if (lastZ - (long) firstZ <= mapH + 2) {
            for (int cz = firstZ; cz <= lastZ; cz++) {
                if (Math.floorMod(cz, step) != 0) continue;
                int sy = (int) Math.round(worldToScreenY(cz * 16.0));
                graphics.m_280509_(mapX, sy, mapX + mapW, sy + 1, color);
            }
        }
    }

    private void drawClaim(GuiGraphics graphics, ClientFactionData.ClaimView claim) {
        int radius = claim.radius();
        // A claim spans chunks centre - radius to centre + radius, and the +1 reaches the far edge
        // of the last chunk. For example, centre 2 with radius 1 covers blocks 16 to 64.
        double minWorldX = (claim.centerChunkX() - radius) * 16.0;
        double minWorldZ = (claim.centerChunkZ() - radius) * 16.0;
        double maxWorldX = (claim.centerChunkX() + radius + 1) * 16.0;
        double maxWorldZ = (claim.centerChunkZ() + radius + 1) * 16.0;

        double sx1 = worldToScreenX(minWorldX);
        double sy1 = worldToScreenY(minWorldZ);
        double sx2 = worldToScreenX(maxWorldX);
        double sy2 = worldToScreenY(maxWorldZ);
        // Rectangles wholly off the map are culled before any clamping.
        if (sx2 < mapX || sx1 > mapX + mapW || sy2 < mapY || sy1 > mapY + mapH) return;

        // Clamp into a sane band before downcasting, then intersect with the map.
        final double sane = 1_000_000;
        // Values are bounded to ±1,000,000 before the int cast, then intersected with the map
        // below.
        int rawX1 = (int) Math.max(-sane, Math.min(sane, sx1));
        int rawY1 = (int) Math.max(-sane, Math.min(sane, sy1));
        int rawX2 = (int) Math.max(-sane, Math.min(sane, sx2));
        int rawY2 = (int) Math.max(-sane, Math.min(sane, sy2));

        int x1 = Math.max(mapX, rawX1);
        int y1 = Math.max(mapY, rawY1);
        int x2 = Math.min(mapX + mapW, rawX2);
        int y2 = Math.min(mapY + mapH, rawY2);
        if (x2 <= x1 || y2 <= y1) return;

        // Unprotected claims draw in a fixed red instead of the faction colour.
        int rgb = claim.isProtected() ? claim.color() : 0xC65A42;
        // Protected claims use alpha 0x59 in their faction colour; unprotected ones use the denser
        // 0x80 in red. Edges use the same colour fully opaque.
        int fill = (claim.isProtected() ? 0x59 : 0x80) << 24 | rgb;
        int edge = 0xFF000000 | rgb;

        graphics.m_280509_(x1, y1, x2, y2, fill);
        boolean isSelected = claim.claimId().equals(selectedClaimId);
        int thickness = isSelected ? 2 : 1;
        // An edge is drawn only when the true edge lies inside the map, so a claim running off the
        // map shows no false border along the map's boundary.
        if (rawY1 >= mapY) graphics.m_280509_(x1, rawY1, x2, rawY1 + thickness, edge);
        if (rawY2 <= mapY + mapH) graphics.m_280509_(x1, rawY2 - thickness, x2, rawY2, edge);
        if (rawX1 >= mapX) graphics.m_280509_(rawX1, y1, rawX1 + thickness, y2, edge);
        if (rawX2 <= mapX + mapW) graphics.m_280509_(rawX2 - thickness, y1, rawX2, y2, edge);
        // A selected claim also gets an extra m_280637_ call one pixel larger on each side, in
        // TEXT_PRIMARY.
        if (isSelected) {
            graphics.m_280637_(x1 - 1, y1 - 1, x2 - x1 + 2, y2 - y1 + 2, FactionGuiTextures.TEXT_PRIMARY);
        }

        // Beacon marker on the centre chunk.
        // Projection is clamped for the same reason as the rectangle above.
        int bx = (int) Math.round(Math.max(-sane,
                Math.min(sane, worldToScreenX(claim.centerChunkX() * 16.0 + 8.0))));
        int by = (int) Math.round(Math.max(-sane,
                Math.min(sane, worldToScreenY(claim.centerChunkZ() * 16.0 + 8.0))));
        // The 16-pixel icon is kept within 16 pixels of the map and placed so its lower end sits
        // near the centre point (by - 14).
        if (bx >= mapX - 16 && bx <= mapX + mapW + 16 && by >= mapY - 16 && by <= mapY + mapH + 16) {
            FactionGuiTextures.icon(graphics, claim.isProtected() ? Icon.MARKER_BEACON : Icon.UNPROTECTED,
                    bx - 8, by - 14, 16);
        }

        // The raw, unclamped x extent is passed so the label width test reflects the whole claim,
        // not just its on-map part.
        drawClaimLabel(graphics, claim, rawX1, rawX2, by, rgb);
    }

    /**
     * The claim's faction name, drawn under its beacon marker.
     * Drawn only when the rectangle is wide enough to hold it; zoom in and the
     * label appears. The hover card still names it at every zoom.
     */
    private void drawClaimLabel(GuiGraphics graphics, ClientFactionData.ClaimView claim,
                                int rawX1, int rawX2, int by, int rgb) {
        int boxW = rawX2 - rawX1;
        // For example, at 1 block per pixel a radius-0 claim is 16 pixels wide and gets no label,
        // while radius 1 gives 48 pixels and does.
        if (boxW < 46) return;
        int ty = by + 6; // below the beacon marker
        if (ty < mapY - 10 || ty > mapY + mapH + 10) return;

        // The text may use the box width less 6, but never more than the map width less 8. Under
        // 24 pixels the label is skipped rather than shrunk to nothing.
        int budget = Math.min(boxW - 6, mapW - 8);
        if (budget < 24) return;

        String name = claim.factionName();
        if (f_96547_.m_92895_(name) > budget) {
            name = f_96547_.m_92834_(name, Math.max(8, budget - 6)) + "...";
        }
        int tw = f_96547_.m_92895_(name);
        // Centred on the claim's full width, then pulled back inside the map when the claim
        // extends past an edge.
        int tx = rawX1 + (boxW - tw) / 2;
        // Keep the whole label inside the map so it never paints over the panel.
        tx = Math.max(mapX + 2, Math.min(mapX + mapW - tw - 2, tx));

        graphics.m_280509_(tx - 2, ty - 1, tx + tw + 2, ty + 9, 0xB0000000);
        graphics.m_280056_(f_96547_, name, tx, ty, 0xFF000000 | rgb, false);
    }

    /**
     * Synced player markers in the current dimension. Players outside our
     * faction get a dark centre dot. Names appear at 16 blocks per pixel or closer.
     */
    private void drawOtherPlayers(GuiGraphics graphics) {
        List<ClientFactionData.PlayerMarker> markers = ClientFactionData.getPlayerMarkers();
        if (markers.isEmpty()) return;
        String dimension = currentDimension();
        // Names show from 16 blocks per pixel inward, so a zoomed-out map shows only dots.
        boolean showNames = blocksPerPixel <= 16.0;

        for (ClientFactionData.PlayerMarker marker : markers) {
            if (!marker.dimension().equals(dimension)) continue;
            double sx = worldToScreenX(marker.x());
            double sy = worldToScreenY(marker.z());
            // An 8-pixel margin lets dots just past the map edge still be drawn partly.
            if (sx < mapX - 8 || sx > mapX + mapW + 8) continue;
            if (sy < mapY - 8 || sy > mapY + mapH + 8) continue;

            int px = (int) Math.round(sx);
            int py = (int) Math.round(sy);
            int rgb = 0xFF000000 | marker.color();
            // Dot with a dark halo; other factions also get a dark centre.
            graphics.m_280509_(px - 3, py - 3, px + 3, py + 3, 0xFF120F0C);
            graphics.m_280509_(px - 2, py - 2, px + 2, py + 2, rgb);
            if (!marker.sameFaction()) {
                graphics.m_280509_(px - 1, py - 1, px + 1, py + 1, 0xFF120F0C);
            }

            if (showNames) {
                String name = marker.name();
                int tw = f_96547_.m_92895_(name);
                // The name is centred under the dot, clamped horizontally inside the map, and
                // skipped when its bottom would pass the map's bottom edge.
                int tx = Math.max(mapX + 2, Math.min(mapX + mapW - tw - 2, px - tw / 2));
                int ty = py + 5;
                if (ty + 9 <= mapY + mapH) {
                    graphics.m_280509_(tx - 2, ty - 1, tx + tw + 2, ty + 9, 0xB0000000);
                    graphics.m_280056_(f_96547_, name, tx, ty, rgb, false);
                }
            }
        }
    }

    private void drawPlayerMarker(GuiGraphics graphics) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        double px = worldToScreenX(f_96541_.f_91074_.m_20185_());
        double py = worldToScreenY(f_96541_.f_91074_.m_20189_());
        // The 16-pixel icon is centred on the player's projected position and skipped beyond an
        // 8-pixel margin.
        if (px < mapX - 8 || px > mapX + mapW + 8 || py < mapY - 8 || py > mapY + mapH + 8) return;
        FactionGuiTextures.icon(graphics, Icon.PLAYER, (int) Math.round(px) - 8, (int) Math.round(py) - 8, 16);
    }

    // ---- chrome ----------------------------------------------------------

    private void renderTopBar(GuiGraphics graphics, int mouseX, int mouseY) {
        String title = "TERRITORY MAP";
        graphics.m_280056_(f_96547_, title, 14, 8, FactionGuiTextures.ACCENT, false);

        // Faction line, clipped before it can reach the panel.
        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        String subtitle = faction == null
                ? "No faction - /create faction <name>"
                : faction.name() + "  -  " + faction.members().size() + " members";
        // The subtitle starts 12 pixels after the title and must end 8 pixels before the panel or
        // screen edge. Otherwise it is cut to fit with "...", or dropped when 12 pixels or fewer
        // remain.
        int subX = 14 + f_96547_.m_92895_(title) + 12;
        int subLimit = (panelShown ? panelX() : f_96543_) - 8;
        if (subX + f_96547_.m_92895_(subtitle) > subLimit) {
            int budget = subLimit - subX - 6;
            subtitle = budget > 12 ? f_96547_.m_92834_(subtitle, budget) + "..." : "";
        }
        if (!subtitle.isEmpty()) graphics.m_280056_(f_96547_, subtitle, subX, 8, FactionGuiTextures.TEXT_MUTED, false);

        // Cleared every frame, so a hidden panel or a cursor moved off the strip leaves no stale
        // tab index for the press handler.
        hoveredTab = -1;
        if (!panelShown) return;

        int pw = panelWidth();
        // For example, pw 160 gives (156) / 3 = 52 per tab, with 24 as the floor. Each tab is
        // drawn 2 pixels narrower for a gap, and the hit test uses the same narrower width.
        int tabW = Math.max(24, (pw - 4) / Tab.values().length);
        int tabY = 22;
        for (int i = 0; i < Tab.values().length; i++) {
            Tab tab = Tab.values()[i];
            int x = panelX() + 2 + i * tabW;
            boolean active = tab == activeTab;
            boolean hover = mouseX >= x && mouseX < x + tabW - 2 && mouseY >= tabY && mouseY < tabY + TAB_H;
            if (hover) hoveredTab = i;
            FactionGuiTextures.tab(graphics, x, tabY, tabW - 2, TAB_H, active);
            int color = active ? FactionGuiTextures.TEXT_PRIMARY : hover ? FactionGuiTextures.TEXT_SECONDARY : FactionGuiTextures.TEXT_MUTED;
            // The label only appears when the tab can hold it with padding to spare.
            if (tabLabels) {
                FactionGuiTextures.icon(graphics, tab.icon, x + 4, tabY + 3, 12);
                graphics.m_280056_(f_96547_, tab.label, x + 18, tabY + 5, color, false);
            } else {
                // Without labels the 12-pixel icon is centred roughly in the tab's width.
                FactionGuiTextures.icon(graphics, tab.icon, x + (tabW - 14) / 2, tabY + 3, 12);
            }
        }
    }

    private void renderBottomBar(GuiGraphics graphics, int mouseX, int mouseY) {
        // The readout fills only the span buildToolbar left between the view controls and the
        // toggle, and is skipped when under 40 pixels.
        int y = f_96544_ - FactionGuiTextures.BAR_H + 6;
        // Everything between the view controls and the panel toggle.
        int available = toolbarTextLimit - toolbarTextX;
        if (available < 40) return;

        String coords;
        if (isOverMap(mouseX, mouseY)) {
            double wx = screenToWorldX(mouseX);
            double wz = screenToWorldZ(mouseY);
            // Floor before the long cast, so -0.5 reads as -1 rather than 0. The centre readout
            // below truncates toward zero instead.
            coords = "X " + (long) Math.floor(wx) + "   Z " + (long) Math.floor(wz);
        } else {
            coords = "X " + (long) centerX + "   Z " + (long) centerZ;
        }
        // Cut with m_92834_ to the available width, with no ellipsis.
        if (f_96547_.m_92895_(coords) > available) coords = f_96547_.m_92834_(coords, available);
        graphics.m_280056_(f_96547_, coords, toolbarTextX, y, FactionGuiTextures.TEXT_SECONDARY, false);

        // A 14-pixel gap follows the coordinates. While the image loads, its notice replaces the
        // zoom figure.
        int used = f_96547_.m_92895_(coords) + 14;
        if (MapImageLoader.isLoading()) {
            String loading = "Loading map image...";
            if (used + f_96547_.m_92895_(loading) <= available) {
                graphics.m_280056_(f_96547_, loading, toolbarTextX + used, y, FactionGuiTextures.ACCENT, false);
            }
            return;
        }
        // Below 1 block per pixel the zoom shows as magnification, so 0.5 reads "2x". Otherwise it
        // shows as a ratio, so 5.6 rounds to "1:6".
        String zoom = blocksPerPixel < 1.0
                ? String.format("%.0fx", 1.0 / blocksPerPixel)
                : String.format("1:%.0f", blocksPerPixel);
        if (used + f_96547_.m_92895_(zoom) <= available) {
            graphics.m_280056_(f_96547_, zoom, toolbarTextX + used, y, FactionGuiTextures.TEXT_MUTED, false);
        }
    }

    private void renderPanel(GuiGraphics graphics) {
        int px = panelX();
        int pw = panelWidth();
        int top = FactionGuiTextures.BAR_H;
        int bottom = f_96544_ - FactionGuiTextures.BAR_H;

        FactionGuiTextures.panel(graphics, px, top, pw, bottom - top);

        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        // Without a faction, only the prompt is drawn, so there is no header, scrollbar or tab
        // content.
        if (faction == null) {
            graphics.m_280056_(f_96547_, "Not in a faction.", px + 10, top + TAB_H + 16, FactionGuiTextures.TEXT_SECONDARY, false);
            graphics.m_280056_(f_96547_, "/create faction", px + 10, top + TAB_H + 30, FactionGuiTextures.TEXT_MUTED, false);
            return;
        }

        FactionGuiTextures.header(graphics, px + 5, top + TAB_H, pw - 10, 14);
        graphics.m_280509_(px + 9, top + TAB_H + 4, px + 15, top + TAB_H + 10, 0xFF000000 | faction.color());
        String name = faction.name();
        // The budget leaves room for the colour swatch at px + 9 and the text at px + 19.
        int nameBudget = pw - 32;
        if (f_96547_.m_92895_(name) > nameBudget) {
            name = f_96547_.m_92834_(name, Math.max(8, nameBudget - 6)) + "...";
        }
        graphics.m_280056_(f_96547_, name, px + 19, top + TAB_H + 3, FactionGuiTextures.TEXT_PRIMARY, false);

        int rows = scrollableRowCount();
        int visible = visibleRows();
        // For example, 12 rows with 6 visible on a 120-pixel track give a 60-pixel thumb. At
        // scroll 3 of a maximum 6, the thumb starts (120 - 60) * 3 / 6 = 30 pixels down.
        if (rows > visible && visible > 0) {
            int trackH = Math.max(12, contentBottom() - contentTop());
            int thumbH = Math.max(10, trackH * visible / rows);
            int maxScroll = Math.max(1, rows - visible);
            int thumbY = contentTop() + (trackH - thumbH) * panelScroll / maxScroll;
            FactionGuiTextures.scrollbar(graphics, px + pw - 12, contentTop(), trackH, thumbY, thumbH);
        }

        // ROSTER draws nothing extra here because its rows are widgets from buildPanelWidgets.
        if (activeTab == Tab.DIPLOMACY) {
            renderDiplomacy(graphics, faction, px, pw);
        } else if (activeTab == Tab.TERRITORY) {
            renderTerritorySummary(graphics, faction, px, pw);
        }
    }

    /** Summary figures pinned to the bottom of the territory tab. */
    private void renderTerritorySummary(GuiGraphics graphics, ClientFactionData.FactionView faction,
                                        int px, int pw) {
        // Counts the viewer's claims in every dimension. Each claim covers (2r + 1)² chunks, so
        // radius 2 adds 25.
        int chunks = 0;
        int claims = 0;
        int unprotected = 0;
        for (ClientFactionData.ClaimView claim : ClientFactionData.getClaims()) {
            if (!claim.factionId().equals(faction.id())) continue;
            claims++;
            int side = claim.radius() * 2 + 1;
            chunks += side * side;
            if (!claim.isProtected()) unprotected++;
        }
        // Two lines at 28 and 17 pixels above the bottom bar, with a separator 5 pixels above, all
        // inside the 34 pixels contentBottom reserves.
        int y = f_96544_ - FactionGuiTextures.BAR_H - 28;
        graphics.m_280509_(px + 7, y - 5, px + pw - 7, y - 4, FactionGuiTextures.SEPARATOR);

        if (claims == 0) {
            graphics.m_280056_(f_96547_, "No territory yet.", px + 8, y, FactionGuiTextures.TEXT_MUTED, false);
            graphics.m_280056_(f_96547_, "Place a Faction Beacon.", px + 8, y + 11, FactionGuiTextures.TEXT_MUTED, false);
            return;
        }
        graphics.m_280056_(f_96547_, claims + " claims - " + chunks + " chunks", px + 8, y, FactionGuiTextures.TEXT_SECONDARY, false);
        graphics.m_280056_(f_96547_,
                unprotected > 0 ? unprotected + " UNPROTECTED" : "All territory protected",
                px + 8, y + 11, unprotected > 0 ? FactionGuiTextures.DANGER : FactionGuiTextures.SUCCESS, false);
    }

    /**
     * Walks the rows from panelScroll and stops at the first one that no longer fits above
     * contentBottom. Headers take 14 pixels, war rows 21, and others 12.
     */
    private void renderDiplomacy(GuiGraphics graphics, ClientFactionData.FactionView faction, int px, int pw) {
        List<DiploRow> rows = diplomacyRows(faction);
        int y = contentTop();
        int bottom = contentBottom();
        int budget = pw - 36;
        if (budget < 20) return;

        for (int i = panelScroll; i < rows.size(); i++) {
            DiploRow row = rows.get(i);
            int rowHeight = row.header() ? 14 : row.sub() != null ? 21 : 12;
            if (y + rowHeight > bottom) break;

            String text = row.text();
            if (f_96547_.m_92895_(text) > budget) text = f_96547_.m_92834_(text, Math.max(8, budget - 6)) + "...";

            if (row.header()) {
                graphics.m_280056_(f_96547_, text, px + 8, y, row.color(), false);
                graphics.m_280509_(px + 8, y + 10, px + pw - 12, y + 11, FactionGuiTextures.SEPARATOR);
            } else if (row.color() == FactionGuiTextures.TEXT_MUTED) {
                graphics.m_280056_(f_96547_, text, px + 10, y, row.color(), false);
            } else {
                graphics.m_280509_(px + 10, y + 1, px + 16, y + 7, 0xFF000000 | row.color());
                graphics.m_280056_(f_96547_, text, px + 20, y, FactionGuiTextures.TEXT_SECONDARY, false);
                if (row.sub() != null) {
                    String sub = row.sub();
                    if (f_96547_.m_92895_(sub) > budget) sub = f_96547_.m_92834_(sub, Math.max(8, budget - 6)) + "...";
                    graphics.m_280056_(f_96547_, sub, px + 20, y + 10, FactionGuiTextures.TEXT_MUTED, false);
                }
            }
            y += rowHeight;
        }
    }

    // ---- hover card ------------------------------------------------------

    private void renderHoverCard(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!isOverMap(mouseX, mouseY)) return;
        // Uses the same chunk lookup as clicks, so the card names the claim a click would select.
        ClientFactionData.ClaimView claim = claimAt(mouseX, mouseY);
        if (claim == null) return;

        int side = claim.radius() * 2 + 1;
        // Cards are at most 220 wide, shrinking with f_96543_ down to 70.
        int maxW = Math.min(220, Math.max(70, f_96543_ - 8));
        int textBudget = maxW - 14;
        String title = claim.factionName();
        // The title gets 10 fewer pixels than the other lines because the colour swatch sits
        // before it.
        if (f_96547_.m_92895_(title) > textBudget - 10) {
            title = f_96547_.m_92834_(title, Math.max(6, textBudget - 16)) + "...";
        }
        String[] lines = {
                side + "x" + side + " chunks (" + side * side + ")",
                claim.isProtected() ? "Protected" : "Unprotected - upkeep unpaid",
                "Beacon " + (claim.centerChunkX() * 16 + 8) + ", " + (claim.centerChunkZ() * 16 + 8)
        };
        for (int i = 0; i < lines.length; i++) {
            if (f_96547_.m_92895_(lines[i]) > textBudget) {
                lines[i] = f_96547_.m_92834_(lines[i], Math.max(6, textBudget - 6)) + "...";
            }
        }

        int contentW = f_96547_.m_92895_(title) + 10;
        for (String line : lines) contentW = Math.max(contentW, f_96547_.m_92895_(line));
        int w = Math.min(maxW, contentW + 12);
        int h = 50;

        // Follow the cursor, then clamp into the screen.
        int x = Math.max(2, Math.min(mouseX + 12, f_96543_ - w - 2));
        int y = Math.max(2, Math.min(mouseY + 12, f_96544_ - h - 2));

        FactionGuiTextures.tooltipPanel(graphics, x, y, w, h);
        graphics.m_280509_(x + 6, y + 8, x + 12, y + 14, 0xFF000000 | claim.color());
        graphics.m_280056_(f_96547_, title, x + 16, y + 8, 0xFF000000 | claim.color(), false);
        graphics.m_280056_(f_96547_, lines[0], x + 6, y + 20, FactionGuiTextures.TEXT_SECONDARY, false);
        graphics.m_280056_(f_96547_, lines[1], x + 6, y + 30,
                claim.isProtected() ? FactionGuiTextures.SUCCESS : FactionGuiTextures.DANGER, false);
        graphics.m_280056_(f_96547_, lines[2], x + 6, y + 40, FactionGuiTextures.TEXT_MUTED, false);
    }

    // ---- input -----------------------------------------------------------

    private boolean isOverMap(double mouseX, double mouseY) {
        // Half-open bounds, so the pixel at mapX + mapW already belongs to the panel or border.
        return mouseX >= mapX && mouseX < mapX + mapW && mouseY >= mapY && mouseY < mapY + mapH;
    }

    @Nullable
    private ClientFactionData.ClaimView claimAt(double mouseX, double mouseY) {
        double worldX = screenToWorldX(mouseX);
        double worldZ = screenToWorldZ(mouseY);
        // Outside the vanilla world -> no claim.
        if (Math.abs(worldX) > COORD_LIMIT || Math.abs(worldZ) > COORD_LIMIT) return null;
        // Floor, then an arithmetic shift, gives the chunk for negatives too: block -1 is chunk
        // -1, and -17 is chunk -2.
        int chunkX = (int) Math.floor(worldX) >> 4;
        int chunkZ = (int) Math.floor(worldZ) >> 4;
        return ClientFactionData.getClaimAt(currentDimension(), chunkX, chunkZ);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tab clicks are handled first, using the hover index from the last frame; switching tabs
        // resets the scroll to the top.
        if (panelShown && hoveredTab >= 0) {
            activeTab = Tab.values()[hoveredTab];
            panelScroll = 0;
            rebuild();
            return true;
        }
        // Widgets see the press before the map can begin a drag.
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        // Only the left button on the map starts a drag; the centre and cursor are recorded for
        // the drag and release handlers.
        if (isOverMap(mouseX, mouseY) && button == 0) {
            dragging = true;
            dragMoved = false;
            dragOriginX = centerX;
            dragOriginZ = centerZ;
            dragStartMouseX = mouseX;
            dragStartMouseY = mouseY;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging && button == 0) {
            double movedX = mouseX - dragStartMouseX;
            double movedY = mouseY - dragStartMouseY;
            if (Math.abs(movedX) > 2 || Math.abs(movedY) > 2) dragMoved = true;
            // The map follows the cursor. At 4 blocks per pixel, moving 10 pixels right moves the
            // centre 40 blocks toward lower X.
            centerX = dragOriginX - movedX * blocksPerPixel;
            centerZ = dragOriginZ - movedY * blocksPerPixel;
            clampCentre();
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (dragging && button == 0) {
            dragging = false;
            // A click without drag selects (or clears) the claim under the cursor.
            if (!dragMoved && isOverMap(mouseX, mouseY)) {
                ClientFactionData.ClaimView claim = claimAt(mouseX, mouseY);
                UUID id = claim == null ? null : claim.claimId();
                // Clicking empty ground clears the selection; clicking the selected claim again
                // also clears it; any other claim becomes selected.
                selectedClaimId = id != null && id.equals(selectedClaimId) ? null : id;
            }
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Recomputing the centre after zoom keeps the anchor at the same pixel. For example, at 4
        // blocks per pixel, a cursor 50 pixels right of centre is 200 blocks away. After zooming
        // in to about 2.857 it is 143 blocks away, so the centre moves 57 blocks toward the
        // cursor. clampCentre may shift it near the world limit.
        if (isOverMap(mouseX, mouseY)) {
            // Zoom about the cursor: keep the world point under it stationary.
            double anchorWorldX = screenToWorldX(mouseX);
            double anchorWorldZ = screenToWorldZ(mouseY);
            zoom(delta > 0 ? -1 : 1);
            centerX = anchorWorldX - (mouseX - (mapX + mapW / 2.0)) * blocksPerPixel;
            centerZ = anchorWorldZ - (mouseY - (mapY + mapH / 2.0)) * blocksPerPixel;
            clampCentre();
            return true;
        }
        // Over the panel, one scroll notch moves one row, and a rebuild happens only when the
        // clamped value actually changed.
        if (panelShown && mouseX >= panelX()) {
            int before = panelScroll;
            panelScroll += delta > 0 ? -1 : 1;
            clampScroll();
            if (panelScroll != before) rebuild();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Arrow keys pan, +/- zoom.
        int panX = 0;
        int panY = 0;
        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT -> panX = -1;
            case GLFW.GLFW_KEY_RIGHT -> panX = 1;
            case GLFW.GLFW_KEY_UP -> panY = -1;
            case GLFW.GLFW_KEY_DOWN -> panY = 1;
            default -> { }
        }
        if (panX != 0 || panY != 0) {
            // Each key press pans by 48 pixels' worth of blocks, so 192 blocks at scale 4, keeping
            // the on-screen step constant at any zoom.
            centerX += panX * 48 * blocksPerPixel;
            centerZ += panY * 48 * blocksPerPixel;
            clampCentre();
            return true;
        }
        // The main-row equals key and keypad plus both zoom in.
        if (keyCode == GLFW.GLFW_KEY_EQUAL || keyCode == GLFW.GLFW_KEY_KP_ADD) {
            zoom(-1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_MINUS || keyCode == GLFW.GLFW_KEY_KP_SUBTRACT) {
            zoom(1);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** Rebuilds the widgets after fresh faction data arrives. */
    public void onDataRefreshed() {
        // rebuild also reclamps the scroll, since a refreshed list may be shorter than the current
        // offset.
        rebuild();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
