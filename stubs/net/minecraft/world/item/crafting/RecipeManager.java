// Stand-in for net.minecraft.world.item.crafting.RecipeManager: a plain replacement for the game class, written for this project.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    public Collection<Recipe<?>> m_44051_() {
        return new ArrayList<>(byId.values());
    }

    /** Replaces all loaded recipes; a later recipe with the same id wins. */
    public void m_44024_(Iterable<Recipe<?>> recipes) {
        byId.clear();
        for (Recipe<?> recipe : recipes) {
            // The game throws on a duplicate id instead.
            byId.put(recipe.m_6423_(), recipe);
        }
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }
}
