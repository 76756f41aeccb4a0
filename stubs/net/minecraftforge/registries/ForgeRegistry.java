// Stand-in for net.minecraftforge.registries.ForgeRegistry: a plain replacement for the game class, written for this project.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new HashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final V defaultValue;

    public ForgeRegistry() {
        this(null);
    }

    /** A defaulted registry, as the game's item registry is: an unknown id gives the default entry. */
    public ForgeRegistry(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        V old = byId.put(key, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byId.getOrDefault(key, defaultValue);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }
}
