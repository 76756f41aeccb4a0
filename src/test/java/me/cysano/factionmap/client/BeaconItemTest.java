/*
 * Checks the faction beacon item's tooltip lines and the faction creative tab's entries against
 * fixed expectations.
 */
package me.cysano.factionmap.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.registry.ModBlocks;
import me.cysano.factionmap.registry.ModCreativeTab;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class BeaconItemTest extends HostTest {

    @Test
    void beaconTooltipShowsAreaCostAndUpkeepAndTheTabListsBeaconThenVault() {
        Item beacon = ModBlocks.FACTION_BEACON_ITEM.get();
        List<Component> tooltip = new ArrayList<>();
        // The call fills the given list with the tooltip for a fresh beacon stack, with its two
        // other arguments passed as null.
        beacon.m_7373_(new ItemStack(beacon), null, tooltip, null);

        // The figures follow from the 7x7 area: 49 chunks times 64 gives 3136 diamonds, and 49
        // times 10 gives 490 per day.
        assertEquals(List.of("Claims a 7x7 chunk area (49 chunks)", "Cost: 3136 diamonds",
                        "Upkeep: 490 diamonds / day", "Only a faction leader can place this."),
                tooltip.stream().map(Component::getString).toList());
        // Order matters: the tab must list the beacon first and the vault second, compared as
        // items rather than stacks.
        assertEquals(List.of(beacon, ModBlocks.FACTION_VAULT_ITEM.get()),
                ModCreativeTab.FACTIONS.get().displayItems().stream().map(ItemStack::m_41720_).toList());
    }
}
