/*
 * Registers one creative tab, factions, that shows the beacon and vault items. The builder's icon
 * and contents are suppliers, so the ModBlocks items are fetched lazily and not when this class
 * loads.
 */
package me.cysano.factionmap.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "factionmap");

    /**
     * The tab is placed relative to CreativeModeTabs.f_256797_ and titled by a translation key, so
     * its display name comes from the language files.
     */
    public static final RegistryObject<CreativeModeTab> FACTIONS =
            TABS.register("factions", () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModeTabs.f_256797_)
                    .m_257941_(Component.m_237115_("itemGroup.factionmap.factions"))
                    .m_257737_(() -> ModBlocks.FACTION_BEACON_ITEM.get().m_7968_())
                    .m_257501_((params, output) -> {
                        // Items appear in this order, beacon first.
                        output.m_246326_(ModBlocks.FACTION_BEACON_ITEM.get());
                        output.m_246326_(ModBlocks.FACTION_VAULT_ITEM.get());
                    })
                    .m_257652_());

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
