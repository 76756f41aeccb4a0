/*
 * Registers the block entity types for the faction beacon and vault under the factionmap
 * namespace. Each type is built inside a supplier, so its block is fetched from ModBlocks only
 * when the registry event runs, not when this class loads.
 */
package me.cysano.factionmap.registry;

import me.cysano.factionmap.block.FactionBeaconBlockEntity;
import me.cysano.factionmap.block.FactionVaultBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "factionmap");

    /**
     * Binds FactionBeaconBlockEntity::new to the beacon block alone, so only that block is valid
     * for this entity type.
     */
    public static final RegistryObject<BlockEntityType<FactionBeaconBlockEntity>> FACTION_BEACON =
            BLOCK_ENTITIES.register("faction_beacon",
                    () -> BlockEntityType.Builder.m_155273_(FactionBeaconBlockEntity::new,
                            ModBlocks.FACTION_BEACON.get()).m_58966_(null));

    /**
     * Same pattern for the vault, tied only to ModBlocks.FACTION_VAULT.
     */
    public static final RegistryObject<BlockEntityType<FactionVaultBlockEntity>> FACTION_VAULT =
            BLOCK_ENTITIES.register("faction_vault",
                    () -> BlockEntityType.Builder.m_155273_(FactionVaultBlockEntity::new,
                            ModBlocks.FACTION_VAULT.get()).m_58966_(null));

    /**
     * Must be called with the mod event bus, or neither RegistryObject here resolves.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }
}
