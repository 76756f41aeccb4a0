// Stand-in for net.minecraftforge.network.NetworkHooks: a plain replacement for the game class, written for this project.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {

    private static int nextContainerId;

    /**
     * Opens the provider's menu for the player. The block position would travel to the client in
     * the open packet; the mod's menu factories ignore it, so it is not passed on here.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        // A shared counter that never wraps; the game cycles each player's own through 1 to 100.
        int id = ++nextContainerId;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer local = minecraft.f_91074_;
        if (local != null && local.m_20148_().equals(player.m_20148_())) {
            MenuType<?> type = menu.m_6772_();
            AbstractContainerMenu clientMenu = type.create(id, local.m_150109_());
            menu.linkClientMenu(clientMenu);
            local.f_36096_ = clientMenu;
            MenuScreens.m_96201_(type, minecraft, id, provider.m_5446_());
        }
        menu.m_38946_();
    }
}
