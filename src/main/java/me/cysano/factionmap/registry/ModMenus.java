/*
 * Registers the menu types for the faction vault and beacon screens. Both factories ignore the
 * extra-data buffer and build the menu from just the window id and the player inventory, so
 * nothing sent with the open request is read here.
 */
package me.cysano.factionmap.registry;

import me.cysano.factionmap.menu.FactionBeaconMenu;
import me.cysano.factionmap.menu.FactionVaultMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "factionmap");

    public static final RegistryObject<MenuType<FactionVaultMenu>> FACTION_VAULT =
            MENUS.register("faction_vault",
                    () -> IForgeMenuType.create((id, inv, buf) -> new FactionVaultMenu(id, inv)));

    public static final RegistryObject<MenuType<FactionBeaconMenu>> FACTION_BEACON =
            MENUS.register("faction_beacon",
                    () -> IForgeMenuType.create((id, inv, buf) -> new FactionBeaconMenu(id, inv)));

    /**
     * Must be attached to the mod event bus before FACTION_VAULT or FACTION_BEACON is used.
     */
    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
