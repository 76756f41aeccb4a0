// Stand-in for net.minecraft.world.item.crafting.Ingredient: a plain replacement for the game class, written for this project.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public class Ingredient implements java.util.function.Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(java.util.Arrays.stream(items).map(ItemLike::m_5456_).toList());
    }

    public ItemStack[] m_43908_() {
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean m_43947_() {
        return items.isEmpty();
    }

    /** The empty ingredient matches only an empty stack; others match a stack of any of their items. */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        return m_43947_() ? stack.m_41619_() : items.contains(stack.m_41720_());
    }
}
