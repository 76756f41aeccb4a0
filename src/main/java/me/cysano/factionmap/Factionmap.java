/*
 * Sets up the mod and keeps its managers in static fields. The constructor registers blocks, block
 * entities, menus and the creative tab on the mod bus, and adds the common-setup listener. It also
 * registers the server event and recipe handler classes and the protection handler on the Forge
 * bus, then loads the config. The managers stay null until initManagers builds and loads them.
 * After that the getters hand them out, and saveAll or forceSaveAll write them out through each
 * manager's save. Callers must run initManagers before using any getter, because nothing here
 * creates the managers lazily.
 */
package me.cysano.factionmap;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import me.cysano.factionmap.command.FactionCommands;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.event.ProtectionHandler;
import me.cysano.factionmap.event.ServerEvents;
import me.cysano.factionmap.manager.ClaimManager;
import me.cysano.factionmap.manager.DiscountManager;
import me.cysano.factionmap.manager.FactionManager;
import me.cysano.factionmap.manager.PersistenceManager;
import me.cysano.factionmap.manager.VaultManager;
import me.cysano.factionmap.manager.WarManager;
import me.cysano.factionmap.network.FactionNetworking;
import me.cysano.factionmap.recipe.ConfigRecipeInjector;
import me.cysano.factionmap.registry.ModBlockEntities;
import me.cysano.factionmap.registry.ModBlocks;
import me.cysano.factionmap.registry.ModCreativeTab;
import me.cysano.factionmap.registry.ModMenus;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point. Wires registries, event buses, the network channel, and the
 * static managers.
 */
@Mod(Factionmap.MOD_ID)
public class Factionmap {

    public static final String MOD_ID = "factionmap";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * persistence also works as the initialized flag: both save methods return early while it is
     * null, so a save before initManagers does nothing.
     */
    private static PersistenceManager persistence;
    private static FactionManager factionManager;
    private static ClaimManager claimManager;
    private static WarManager warManager;
    private static VaultManager vaultManager;
    private static DiscountManager discountManager;

    public Factionmap() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenus.register(modBus);
        ModCreativeTab.register(modBus);

        // commonSetup runs later, when the mod bus fires FMLCommonSetupEvent; it only logs config
        // values and queues network registration.
        modBus.addListener(this::commonSetup);

        // Registering a Class rather than an instance subscribes that class's static handler
        // methods to the Forge bus.
        MinecraftForge.EVENT_BUS.register(ServerEvents.class);
        MinecraftForge.EVENT_BUS.register(ConfigRecipeInjector.class);
        ProtectionHandler.register();

        // Load config early.
        FactionConfig.get();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers channel registration to the main thread instead of running it on the
        // parallel setup worker that delivers this event.
        event.enqueueWork(FactionNetworking::register);
        LOGGER.info("FactionMap loaded. Claim radius {} chunks, upkeep {} diamonds/chunk/day.",
                FactionConfig.get().claimRadiusChunks, FactionConfig.get().upkeepDiamondsPerChunkPerDay);
    }

    /** Builds the persistence stack and loads all data. */
    public static void initManagers() {
        persistence = new PersistenceManager();
        // Managers are built with their dependencies first: the faction manager before the war and
        // claim managers, which take it. The war and claim managers need each other, so the war
        // manager is created first and gets the claim manager later through a setter.
        factionManager = new FactionManager(persistence);
        discountManager = new DiscountManager(persistence);
        vaultManager = new VaultManager();
        warManager = new WarManager(persistence, factionManager);
        claimManager = new ClaimManager(persistence, factionManager, discountManager, vaultManager);
        warManager.setClaimManager(claimManager);

        // Loading starts only once every manager exists and the war manager already holds its
        // claim manager; factions load first and wars last.
        factionManager.load();
        discountManager.load();
        vaultManager.load();
        claimManager.load();
        warManager.load();

        LOGGER.info("FactionMap: loaded {} factions and {} claims.",
                factionManager.getAllFactions().size(), claimManager.getAllClaims().size());
    }

    /** Flushes only dirty files. */
    public static void saveAll() {
        if (persistence == null) return;
        // A manager is written only when it reports itself dirty, so a call with no pending
        // changes writes nothing.
        if (factionManager.isDirty()) factionManager.save();
        if (claimManager.isDirty()) claimManager.save();
        if (warManager.isDirty()) warManager.save();
        if (vaultManager.isDirty()) vaultManager.save();
        if (discountManager.isDirty()) discountManager.save();
    }

    /** Flushes every file unconditionally. */
    public static void forceSaveAll() {
        if (persistence == null) return;
        factionManager.save();
        claimManager.save();
        warManager.save();
        vaultManager.save();
        discountManager.save();
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        FactionCommands.register(dispatcher);
    }

    /**
     * Every getter returns null until initManagers has run.
     */
    public static FactionManager getFactionManager() { return factionManager; }
    public static ClaimManager getClaimManager() { return claimManager; }
    public static WarManager getWarManager() { return warManager; }
    public static VaultManager getVaultManager() { return vaultManager; }
    public static DiscountManager getDiscountManager() { return discountManager; }
    public static PersistenceManager getPersistence() { return persistence; }
}
