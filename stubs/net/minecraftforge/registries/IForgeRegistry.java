// Stand-in for net.minecraftforge.registries.IForgeRegistry: a plain replacement for the game class, written for this project.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** Registering an id again replaces its entry. */
    void register(ResourceLocation key, V value);

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);
}
