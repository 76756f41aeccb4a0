/*
 * Draws the faction beacon panel over a fixed 176x166 background. Five values are read by index
 * from the menu: the vault balance, the upkeep per day, the minutes left, a protection flag
 * (nonzero means on) and a chunk count. The label pass turns them into a balance column, a status
 * column and a runway bar. Every position in the label pass is relative to the panel's top-left
 * corner, which the background pass computes by centering.
 */
package me.cysano.factionmap.client.gui;

import me.cysano.factionmap.menu.FactionBeaconMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class FactionBeaconScreen extends AbstractContainerScreen<FactionBeaconMenu> {

    public FactionBeaconScreen(FactionBeaconMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // The second label is drawn at y 72 (166 - 94).
        this.f_97731_ = this.f_97727_ - 94;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        // This centers the panel; a 400-wide screen gives ox = (400 - 176) / 2 = 112.
        int ox = (this.f_96543_ - this.f_97726_) / 2;
        int oy = (this.f_96544_ - this.f_97727_) / 2;
        g.m_280218_(FactionGuiTextures.BEACON_BG, ox, oy, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, FactionGuiTextures.ENERGY, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, FactionGuiTextures.TEXT_SECONDARY, false);

        int vault = this.f_97732_.get(0);
        int upkeep = this.f_97732_.get(1);
        int minutesLeft = this.f_97732_.get(2);
        boolean protection = this.f_97732_.get(3) != 0;
        int chunks = this.f_97732_.get(4);

        int x1 = 11;
        int y0 = 27;

        // Left side: the balance and the daily bill.
        g.m_280056_(this.f_96547_, "BALANCE", x1, y0, FactionGuiTextures.TEXT_MUTED, false);
        g.m_280056_(this.f_96547_, balanceLabel(vault), x1, y0 + 10, FactionGuiTextures.ENERGY, false);

        g.m_280056_(this.f_96547_, "PER DAY", x1, y0 + 24, FactionGuiTextures.TEXT_MUTED, false);
        g.m_280056_(this.f_96547_, String.valueOf(upkeep), x1, y0 + 34, FactionGuiTextures.TEXT_PRIMARY, false);

        // Right side: the state. Shield + coverage, and the time until the next payment.
        int x2 = 127;
        FactionGuiTextures.icon(g, protection ? FactionGuiTextures.Icon.TRUSTED : FactionGuiTextures.Icon.UNPROTECTED,
                x2, y0 - 2, 12);
        g.m_280056_(this.f_96547_, protection ? "SECURE" : "OPEN",
                x2 + 15, y0, protection ? FactionGuiTextures.SUCCESS : FactionGuiTextures.DANGER, false);

        g.m_280056_(this.f_96547_, chunks + " chunks", x2, y0 + 15, FactionGuiTextures.TEXT_SECONDARY, false);

        // Minutes until the next upkeep, shown as whole hours ("3h") or minutes ("47m").
        String due;
        // With no upkeep nothing is due, so a dash is shown whatever the minute count.
        if (upkeep <= 0) {
            due = "-";
        } else if (minutesLeft >= 60) {
            // Integer division truncates, so 119 minutes shows as "1h".
            due = (minutesLeft / 60) + "h";
        } else {
            due = minutesLeft + "m";
        }
        g.m_280056_(this.f_96547_, "DUE IN", x2, y0 + 29, FactionGuiTextures.TEXT_MUTED, false);
        // Different tint once under an hour.
        int dueColor = minutesLeft < 60 ? FactionGuiTextures.ACCENT : FactionGuiTextures.TEXT_PRIMARY;
        g.m_280056_(this.f_96547_, due, x2, y0 + 39, dueColor, false);

        // Runway bar along the bottom of the panel: how many upkeep periods
        // the vault covers. Saturates at 7 periods.
        int funded = upkeep > 0 ? vault / upkeep : 0;
        int barX = 61;
        int barW = 56;
        int barY = 76;
        g.m_280509_(barX, barY, barX + barW, barY + 1, 0x33FFFFFF);
        if (funded > 0) {
            // Each period fills 56 / 7 = 8 px, so 3 periods draw 24 px. Seven or more fill all 56
            // px.
            int fill = Math.min(barW, Math.max(2, funded * barW / 7));
            g.m_280509_(barX, barY, barX + fill, barY + 1, FactionGuiTextures.ENERGY);
        }
        String runway = funded + (funded == 1 ? " day funded" : " days funded");
        g.m_280056_(this.f_96547_, runway, barX, barY - 10, FactionGuiTextures.TEXT_MUTED, false);
    }

    private static String balanceLabel(int funds) {
        // Balances at or above 32767 show as "32767+" instead of the exact number.
        return funds >= Short.MAX_VALUE ? "32767+" : String.valueOf(funds);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        this.m_280072_(g, mx, my);
    }
}
