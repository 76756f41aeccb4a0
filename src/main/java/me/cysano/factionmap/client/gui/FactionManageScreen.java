/*
 * Shows the viewer's own faction from ClientFactionData: a scrollable member roster on the left,
 * and the selected member's permission grid and rank, remove and transfer buttons on the right.
 * m_7856_ runs computeLayout first, because every position helper reads panel fields it sets, then
 * repairs the selection and scroll offset, then adds the roster and action buttons. Rendering
 * draws the grid and records which cell the mouse is over. A click on that cell sends message 21
 * to the server. The rank, remove and transfer buttons send messages 22, 23 and 24, each carrying
 * the selected member's UUID.
 */
package me.cysano.factionmap.client.gui;

import java.util.List;
import java.util.UUID;

import me.cysano.factionmap.client.ClientFactionData;
import me.cysano.factionmap.data.FactionPermission;
import me.cysano.factionmap.data.FactionRank;
import me.cysano.factionmap.network.FactionNetworking;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The faction management panel: a member roster on the left and the selected
 * member's permissions (plus leader-only actions) on the right.
 *
 * Actions the viewer cannot perform are disabled: only the leader edits
 * permissions, and the leader's row is read-only.
 */
public class FactionManageScreen extends Screen {
    /**
     * Panel size bounds; computeLayout clamps the screen size minus 8 px between the MIN and MAX
     * pairs.
     */
    private static final int PANEL_MAX_W = 344;
    private static final int PANEL_MAX_H = 218;
    private static final int PANEL_MIN_W = 240;
    private static final int PANEL_MIN_H = 182;
    private static final int ROSTER_MAX_W = 108;
    private static final int ROW_H = 19;
    /**
     * The permission grid fills row by row across this many columns, so index % PERM_COLS gives
     * the column.
     */
    private static final int PERM_COLS = 2;
    private static final int PERM_ROW_H_MAX = 18;
    private static final int PERM_ROW_H_MIN = 13;
    private static final int PERM_COL_GAP = 4;
    /**
     * Height held back below the permission grid for the two action rows (18 + 3 + 18) and the
     * Close button pinned 24 px above the panel bottom.
     */
    private static final int ACTIONS_H = 68;

    /**
     * Layout values, all written by computeLayout and read by the cell, column and action-position
     * helpers.
     */
    private int panelW;
    private int panelH;
    private int rosterW;
    private int visibleRows;
    private int permRowH;
    private int left;
    private int top;

    /**
     * UUID of the member whose permissions are shown; null only when the faction has no members.
     */
    @Nullable
    private UUID selected;
    /**
     * Index in the member list of the first roster row shown.
     */
    private int scrollOffset;
    /**
     * Permission index under the mouse during the last render, or -1 when there is none; m_6375_
     * reads it.
     */
    private int hoveredPermission = -1;

    public FactionManageScreen() {
        super(Component.m_237113_("Faction Management"));
    }

    /**
     * Called when fresh faction data arrives; it calls m_232761_, as the roster and action
     * handlers do after they change state.
     */
    public void onDataRefreshed() {
        this.m_232761_();
    }

    @Override
    protected void m_7856_() {
        computeLayout();
        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        if (faction == null) {
            return;
        }
        List<ClientFactionData.MemberView> members = faction.members();

        // Keep the selection valid across data refreshes (a kick may remove the
        // selected member).
        if (selected == null || members.stream().noneMatch(m -> m.id().equals(selected))) {
            selected = members.isEmpty() ? null : members.get(0).id();
        }
        // Clamps the offset to [0, members - visibleRows]; e.g. 12 members with 8 visible rows
        // allows offsets 0..4.
        this.scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, members.size() - visibleRows)));

        buildRoster(members, faction);
        buildActions(faction);
    }

    /** Fits the panel to the screen, clamped between the minimum and maximum
     *  panel size. */
    private void computeLayout() {
        // Example: a width of 400 and a height of 300 give panelW = 344, panelH = 218, left = 28,
        // top = 41, rosterW = min(108, max(72, 114)) = 108 and visibleRows = (218 - 56) / 19 = 8.
        panelW = Math.max(PANEL_MIN_W, Math.min(PANEL_MAX_W, this.f_96543_ - 8));
        panelH = Math.max(PANEL_MIN_H, Math.min(PANEL_MAX_H, this.f_96544_ - 8));
        left = Math.max(0, (this.f_96543_ - panelW) / 2);
        top = Math.max(0, (this.f_96544_ - panelH) / 2);
        rosterW = Math.min(ROSTER_MAX_W, Math.max(72, panelW / 3));
        visibleRows = Math.max(1, (panelH - 56) / ROW_H);
        // Rows shrink so the permission grid plus the actions block still fit
        // the panel on a small GUI scale.
        int permRows = (FactionPermission.values().length + PERM_COLS - 1) / PERM_COLS;
        // Needs top already set, since permGridTop reads it. Example: 218 - 46 - 68 = 104, and 104
        // / 5 = 20 is capped to 18. A panel height of 192 gives 78 / 5 = 15.
        int available = panelH - (permGridTop() - top) - ACTIONS_H;
        permRowH = Math.max(PERM_ROW_H_MIN, Math.min(PERM_ROW_H_MAX, available / Math.max(1, permRows)));
    }

    private void buildRoster(List<ClientFactionData.MemberView> members, ClientFactionData.FactionView faction) {
        int x = left + 8;
        int y = top + 30;
        // The up arrow appears only when rows are hidden above. It sits just over the first row,
        // at the roster's right edge.
        if (scrollOffset > 0) {
            m_142416_(FactionButton.create(Component.m_237113_("▲"), b -> {
                this.scrollOffset = Math.max(0, scrollOffset - 1);
                this.m_232761_();
            }).bounds(x + rosterW - 16, y - 15, 16, 13).build());
        }
        int end = Math.min(members.size(), scrollOffset + visibleRows);
        for (int i = scrollOffset; i < end; i++) {
            ClientFactionData.MemberView member = members.get(i);
            boolean isSelected = member.id().equals(selected);
            boolean isLeader = member.id().equals(faction.leader());
            // The leader gets the LEADER glyph; any other member whose rank ordinal is at least
            // TRUSTED's gets TRUSTED, and the rest get MEMBER.
            FactionGuiTextures.Icon icon = isLeader
                    ? FactionGuiTextures.Icon.LEADER
                    : (member.rankOrdinal() >= FactionRank.TRUSTED.ordinal()
                        ? FactionGuiTextures.Icon.TRUSTED : FactionGuiTextures.Icon.MEMBER);
            m_142416_(FactionButton.create(Component.m_237113_(member.name()), b -> {
                        this.selected = member.id();
                        this.m_232761_();
                    })
                    .bounds(x, y, rosterW, ROW_H - 2)
                    .leftAlign()
                    .icon(icon)
                    .textColor(isSelected ? FactionGuiTextures.ACCENT : 0)
                    .build());
            y += ROW_H;
        }
        // The down arrow appears only when rows are cut off below the last one drawn.
        if (end < members.size()) {
            m_142416_(FactionButton.create(Component.m_237113_("▼"), b -> {
                this.scrollOffset++;
                this.m_232761_();
            }).bounds(x + rosterW - 16, y + 1, 16, 13).build());
        }
    }

    /** Left edge of the right column. The two permission columns split the
     *  same width the actions block uses (two buttons + gap), so the action
     *  buttons line up with the outer edges of the two cells. */
    private int rightX() {
        return left + rosterW + 16;
    }

    /**
     * Splits the right column into two cells with a gap between them, never narrower than 48 px;
     * e.g. (344 - 108 - 32 - 4) / 2 = 100.
     */
    private int permColWidth() {
        return Math.max(48, (panelW - rosterW - 32 - PERM_COL_GAP) / PERM_COLS);
    }

    private int permGridTop() {
        return top + 46;
    }

    private static final int ACTION_H = 18;
    private static final int ACTION_GAP = 3;

    /** Top of the action block: just below the last permission row. */
    private int actionsTop() {
        // Example: top 41 with five rows of 18 px gives 41 + 46 + 90 + 6 = 183.
        int permRows = (FactionPermission.values().length + PERM_COLS - 1) / PERM_COLS;
        return permGridTop() + permRows * permRowH + 6;
    }

    /** Bounds of one permission cell — the single source both the render pass
     *  and click hit-testing read. */
    private int[] permCell(int index) {
        // Example: index 3 is column 1, row 1, at rightX + w + 4, with a top edge permRowH below
        // the grid top.
        int col = index % PERM_COLS;
        int row = index / PERM_COLS;
        int w = permColWidth();
        int x = rightX() + col * (w + PERM_COL_GAP);
        int y = permGridTop() + row * permRowH;
        // Returns {x, y, width, height}. The height is one less than the row pitch, leaving a 1 px
        // gap between rows.
        return new int[]{x, y, w, permRowH - 1};
    }

    private void buildActions(ClientFactionData.FactionView faction) {
        ClientFactionData.MemberView member = find(faction, selected);
        if (member == null) {
            return;
        }
        boolean isLeaderTarget = member.id().equals(faction.leader());
        // Leader-only actions, never aimed at the leader; the disabled state
        // shows that without round-tripping for a denial.
        boolean canEdit = faction.viewerIsLeader() && !isLeaderTarget;
        int x = rightX();
        int colW = permColWidth();
        // Below the permission grid, but never lower than the panel leaves room for.
        int actionsY = Math.min(actionsTop(), top + panelH - ACTIONS_H);

        // A rank ordinal past the end of FactionRank maps to the last rank rather than throwing.
        FactionRank rank = FactionRank.values()[Math.min(member.rankOrdinal(), FactionRank.values().length - 1)];
        // The button toggles between two ranks: TRUSTED goes to MEMBER, and any other rank goes to
        // TRUSTED.
        FactionRank nextRank = rank == FactionRank.TRUSTED ? FactionRank.MEMBER : FactionRank.TRUSTED;
        // Rank icon plus a "Rank:" prefix; clicking switches to the other rank.
        m_142416_(FactionButton.create(Component.m_237113_("Rank: " + rank.getDisplayName()), b -> {
                    // The UUID is read into a local when the button is clicked, and the buffer
                    // lambda writes it.
                    UUID target = member.id();
                    FactionNetworking.sendToServer(22,
                            buf -> {
                                buf.m_130077_(target);
                                buf.m_130130_(nextRank.ordinal());
                            });
                })
                .bounds(x, actionsY, colW, ACTION_H)
                .icon(rank == FactionRank.TRUSTED ? FactionGuiTextures.Icon.TRUSTED : FactionGuiTextures.Icon.MEMBER)
                .active(canEdit)
                .tooltip(Component.m_237113_("Switch to " + nextRank.getDisplayName() + " (resets permissions to that rank's defaults)"))
                .build());
        m_142416_(FactionButton.create(Component.m_237113_("Remove"), b -> {
                    UUID target = member.id();
                    FactionNetworking.sendToServer(23,
                            buf -> buf.m_130077_(target));
                    selected = null; // the refreshed roster no longer has them
                })
                .bounds(x + colW + PERM_COL_GAP, actionsY, colW, ACTION_H)
                .icon(FactionGuiTextures.Icon.KICK)
                .textColor(canEdit ? FactionGuiTextures.DANGER : 0)
                .active(canEdit)
                .build());
        // Spans both columns plus the gap (e.g. 204 px), under the rank and remove row.
        m_142416_(FactionButton.create(Component.m_237113_("Transfer Leadership"), b -> {
                    UUID target = member.id();
                    FactionNetworking.sendToServer(24,
                            buf -> buf.m_130077_(target));
                })
                .bounds(x, actionsY + ACTION_H + ACTION_GAP, colW * 2 + PERM_COL_GAP, ACTION_H)
                .icon(FactionGuiTextures.Icon.LEADER)
                .textColor(canEdit ? FactionGuiTextures.ACCENT : 0)
                .active(canEdit)
                .tooltip(Component.m_237113_("Hand the faction to " + member.name()))
                .build());
        // Close sits in the panel's bottom-right corner, independent of the permission grid.
        m_142416_(FactionButton.create(Component.m_237113_("Close"), b -> this.m_7379_())
                .bounds(left + panelW - 66, top + panelH - 24, 58, 18)
                .build());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics); // dims the world behind the panel
        FactionGuiTextures.panel(graphics, left, top, panelW, panelH);

        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        // Without a faction only the panel and a centered red notice are drawn; the parent render
        // still runs.
        if (faction == null) {
            graphics.m_280653_(f_96547_, Component.m_237113_("You are not in a faction.")
                    .m_130940_(ChatFormatting.RED), left + panelW / 2, top + panelH / 2, 0xFFFFFF);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // Header band with a swatch of the faction's color and its name.
        FactionGuiTextures.header(graphics, left + 6, top + 6, panelW - 12, 16);
        // ORing in 0xFF000000 forces the faction color fully opaque before the rect is filled.
        graphics.m_280509_(left + 10, top + 11, left + 17, top + 18, 0xFF000000 | faction.color());
        String count = faction.members().size() + " members";
        // The name shrinks to make room rather than sliding under the count.
        String factionName = faction.name();
        // Space left for the name after the count text and margins; e.g. panel width 344 and a 50
        // px count leave 250 px. Names are only trimmed when that budget exceeds 12 px.
        int nameBudget = panelW - 44 - f_96547_.m_92895_(count);
        if (nameBudget > 12 && f_96547_.m_92895_(factionName) > nameBudget) {
            factionName = f_96547_.m_92834_(factionName, nameBudget - 6) + "...";
        }
        graphics.m_280056_(f_96547_, factionName, left + 21, top + 10, FactionGuiTextures.TEXT_PRIMARY, false);
        int countX = left + panelW - 12 - f_96547_.m_92895_(count);
        // The member count is skipped, not overlapped, when the name still reaches its position.
        if (countX > left + 24 + f_96547_.m_92895_(factionName)) {
            graphics.m_280056_(f_96547_, count, countX, top + 10, FactionGuiTextures.TEXT_MUTED, false);
        }

        // The roster well matches the visibleRows formula (panelH - 56) in computeLayout.
        FactionGuiTextures.well(graphics, left + 5, top + 27, rosterW + 6, panelH - 56);

        renderPermissions(graphics, faction, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderPermissions(GuiGraphics graphics, ClientFactionData.FactionView faction, int mouseX, int mouseY) {
        ClientFactionData.MemberView member = find(faction, selected);
        if (member == null) {
            return;
        }
        boolean isLeaderTarget = member.id().equals(faction.leader());
        boolean canEdit = faction.viewerIsLeader() && !isLeaderTarget;
        int x = rightX();
        graphics.m_280056_(f_96547_, member.name(), x, top + 28, FactionGuiTextures.TEXT_PRIMARY, false);
        // The note reflects the three cases that set canEdit: the leader as target, a viewer who
        // is not the leader, or an editable member.
        String note = isLeaderTarget ? "Leader — holds every permission"
                : (!faction.viewerIsLeader() ? "Only the leader can change these" : "Click a row to toggle");
        graphics.m_280056_(f_96547_, note, x + f_96547_.m_92895_(member.name()) + 8, top + 28,
                isLeaderTarget ? FactionGuiTextures.ACCENT : FactionGuiTextures.TEXT_MUTED, false);

        // Reset each frame, so a stale hover never survives once the mouse leaves the grid.
        hoveredPermission = -1;
        FactionPermission[] permissions = FactionPermission.values();
        for (int i = 0; i < permissions.length; i++) {
            FactionPermission permission = permissions[i];
            int[] cell = permCell(i);
            // The leader is always shown as granted, whatever the member's flags say.
            boolean granted = isLeaderTarget || member.has(permission.ordinal());
            // Hover is only tracked when canEdit is true, so clicks on a read-only grid never send
            // a toggle.
            boolean hover = canEdit && mouseX >= cell[0] && mouseX < cell[0] + cell[2]
                    && mouseY >= cell[1] && mouseY < cell[1] + cell[3];
            if (hover) {
                hoveredPermission = i;
                // The whole cell, so the click target is unambiguous.
                graphics.m_280509_(cell[0], cell[1], cell[0] + cell[2], cell[1] + cell[3], FactionGuiTextures.HOVER_WASH);
            }
            // Glyph sized to the row height, centered in the row.
            int glyph = Math.min(14, cell[3] - 1);
            // Centers the 12 px checkbox in the cell; e.g. a 17 px cell puts it 2 px down. The
            // glyph is 14 px there, or one less than the cell height on shorter rows.
            int cy = cell[1] + (cell[3] - 12) / 2;
            FactionGuiTextures.checkbox(graphics, cell[0] + 2, cy, granted);
            FactionGuiTextures.icon(graphics, FactionGuiTextures.forPermission(permission), cell[0] + 17, cell[1] + (cell[3] - glyph) / 2, glyph);
            int color = !canEdit ? FactionGuiTextures.TEXT_MUTED
                    : granted ? FactionGuiTextures.TEXT_PRIMARY : FactionGuiTextures.TEXT_MUTED;
            // Truncate only when the cell is not wide enough.
            String label = permission.getDisplayName();
            // Width left after the checkbox and glyph; e.g. a 100 px cell leaves 64 px. A longer
            // label is cut 6 px shorter and gets an ellipsis.
            int available = cell[2] - 36;
            if (f_96547_.m_92895_(label) > available) {
                label = f_96547_.m_92834_(label, available - 6) + "…";
            }
            graphics.m_280056_(f_96547_, label, cell[0] + 34, cell[1] + (cell[3] - 8) / 2, color, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        // Uses the hover index from the last render rather than hit-testing permCell again. The
        // toggle therefore only fires for a cell the render saw as editable.
        if (faction != null && hoveredPermission >= 0
                && mouseX >= left && mouseX < left + panelW && mouseY >= top && mouseY < top + panelH) {
            ClientFactionData.MemberView member = find(faction, selected);
            if (member != null) {
                FactionPermission permission = FactionPermission.values()[hoveredPermission];
                // Sends the inverse of the member's current flag, not an absolute value computed
                // locally.
                boolean next = !member.has(permission.ordinal());
                UUID target = member.id();
                FactionNetworking.sendToServer(21,
                        buf -> {
                            buf.m_130077_(target);
                            buf.m_130130_(permission.ordinal());
                            buf.writeBoolean(next);
                        });
                // Returns true so the click is not passed on to the buttons.
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        ClientFactionData.FactionView faction = ClientFactionData.getMyFaction();
        // Any wheel event left of the roster's right edge scrolls the roster one row per notch: up
        // for a positive delta, down otherwise.
        if (faction != null && mouseX < left + rosterW + 14) {
            int maxScroll = Math.max(0, faction.members().size() - visibleRows);
            int next = Math.max(0, Math.min(maxScroll, scrollOffset + (delta > 0 ? -1 : 1)));
            if (next != scrollOffset) {
                scrollOffset = next;
                this.m_232761_();
            }
            // Returns true even at a scroll limit, so the event is consumed over the roster.
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Nullable
    private static ClientFactionData.MemberView find(ClientFactionData.FactionView faction, UUID id) {
        if (id == null) {
            return null;
        }
        for (ClientFactionData.MemberView member : faction.members()) {
            if (member.id().equals(id)) {
                return member;
            }
        }
        return null;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
