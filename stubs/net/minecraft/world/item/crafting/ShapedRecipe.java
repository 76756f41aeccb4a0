// Stand-in for net.minecraft.world.item.crafting.ShapedRecipe: a plain replacement for the game class, written for this project.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /** Ingredients are row by row: row r, column c at r * width + c. */
    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> ingredients, ItemStack result) {
        // Group and category are dropped here; the game keeps both.
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    public int m_44220_() {
        return width;
    }

    public int m_44221_() {
        return height;
    }

    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    /** Stand-in extra (the game's getResultItem needs a RegistryAccess): the crafted stack. */
    public ItemStack result() {
        return result;
    }
}
