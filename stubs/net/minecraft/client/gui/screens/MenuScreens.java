// Stand-in for net.minecraft.client.gui.screens.MenuScreens: a plain replacement for the game class, written for this project.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import com.mojang.logging.LogUtils;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // Registering a type again replaces the old constructor with only a warning here; the game
        // throws an IllegalStateException.
        if (SCREENS.put(type, constructor) != null) {
            LogUtils.getLogger().warn("Screen for menu type {} registered again; the new one replaces it", type);
        }
    }

    /** Opens the registered screen on the local player's open container menu (set by NetworkHooks first). */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void m_96201_(MenuType<T> type, Minecraft minecraft, int id, Component title) {
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (constructor == null) {
            LogUtils.getLogger().warn("Failed to create screen for menu type: {}", type);
            return;
        }
        // The menu is taken from the player here and id is ignored; the game builds the menu from
        // the type and id.
        T menu = (T) minecraft.f_91074_.f_36096_;
        minecraft.m_91152_(constructor.create(menu, minecraft.f_91074_.m_150109_(), title));
    }
}
