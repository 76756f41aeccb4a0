// Stand-in for net.minecraftforge.registries.DeferredRegister: a plain replacement for the game class, written for this project.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ALL = new ArrayList<>();
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> KEYED_REGISTRIES = new HashMap<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Runnable> entries = new ArrayList<>();
    private IEventBus bus;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
        ALL.add(this);
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** Registries the stand-in has no ForgeRegistries field for get a plain registry per key. */
    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>((IForgeRegistry<B>) KEYED_REGISTRIES.computeIfAbsent(key, k -> new ForgeRegistry<>()), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        // A repeated name registers again, and entries added after the event never run; Forge
        // throws in both cases.
        entries.add(() -> {
            I value = supplier.get();
            registry.register(object.getId(), value);
            object.set(value);
        });
        return object;
    }

    public void register(IEventBus bus) {
        this.bus = bus;
        bus.addListener(this::onRegister);
    }

    /**
     * The first DeferredRegister to see the event fills all those attached to its bus, blocks
     * first, then items, then the rest, as Forge orders its registries.
     */
    private void onRegister(RegisterEvent event) {
        ALL.stream()
                .filter(d -> d.bus == bus)
                .sorted(Comparator.comparingInt(DeferredRegister::order))
                .filter(event.done::add)
                .forEach(d -> d.entries.forEach(Runnable::run));
    }

    private int order() {
        return registry == ForgeRegistries.BLOCKS ? 0 : registry == ForgeRegistries.ITEMS ? 1 : 2;
    }
}
