// Stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: a plain replacement for the game class, written for this project.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    /**
     * Forge gives each mod its own bus.
     */
    private IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** Stand-in extra: gives the context a fresh, empty mod bus (tests construct the mod many times). */
    public static void reset() {
        INSTANCE.modEventBus = new EventBus();
    }
}
