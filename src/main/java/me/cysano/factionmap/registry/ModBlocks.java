/*
 * Declares the beacon and vault blocks and their items through deferred registers in the
 * factionmap namespace. Each item supplier calls get() on its block, which works only once the
 * block registry has been filled. register attaches both registers to the mod bus and leaves the
 * block-before-item order to Forge's registry events.
 */
package me.cysano.factionmap.registry;

import me.cysano.factionmap.block.FactionBeaconBlock;
import me.cysano.factionmap.block.FactionBeaconItem;
import me.cysano.factionmap.block.FactionVaultBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "factionmap");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "factionmap");

    public static final RegistryObject<Block> FACTION_BEACON =
            BLOCKS.register("faction_beacon", FactionBeaconBlock::new);

    /**
     * The beacon uses its own item class, FactionBeaconItem, while the vault uses a plain
     * BlockItem; both get the same property chain except for their Rarity values.
     */
    public static final RegistryObject<Item> FACTION_BEACON_ITEM =
            ITEMS.register("faction_beacon", () -> new FactionBeaconItem(FACTION_BEACON.get(),
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Block> FACTION_VAULT =
            BLOCKS.register("faction_vault", FactionVaultBlock::new);

    public static final RegistryObject<Item> FACTION_VAULT_ITEM =
            ITEMS.register("faction_vault", () -> new BlockItem(
                    FACTION_VAULT.get(),
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE).m_41486_()));

    /**
     * Both registers must be attached, or FACTION_BEACON_ITEM and FACTION_VAULT_ITEM fail when the
     * recipe injector or the creative tab calls get() on them.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }
}
