/*
 * Draws the vault menu on a fixed 176×222 panel: the background texture fills it, the title sits
 * at 8,6 in the accent colour, and the inventory label sits 94 pixels above the panel's bottom in
 * the secondary colour.
 */
package me.cysano.factionmap.client.gui;

import me.cysano.factionmap.menu.FactionVaultMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The faction vault: six rows of shared storage over the player's inventory. */
public class FactionVaultScreen extends AbstractContainerScreen<FactionVaultMenu> {

    public FactionVaultScreen(FactionVaultMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 222;
        // 222 − 94 = 128, the label's y within the panel.
        this.f_97731_ = this.f_97727_ - 94;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        g.m_280218_(FactionGuiTextures.VAULT_BG, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, FactionGuiTextures.ACCENT, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, FactionGuiTextures.TEXT_SECONDARY, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // m_280273_ runs before the superclass draw and m_280072_ after it, so whatever the last
        // call draws lies over the slots.
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        this.m_280072_(g, mx, my);
    }
}
