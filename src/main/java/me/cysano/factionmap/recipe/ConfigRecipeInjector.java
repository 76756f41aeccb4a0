/*
 * Builds shaped crafting recipes for the faction beacon and vault from the config and swaps them
 * into a recipe manager. onServerStarted passes the server's recipe manager to apply, which builds
 * both recipes, strips any existing recipes with the same two ids, appends the ones that built,
 * and writes the list back. A disabled or invalid config entry therefore removes that recipe
 * instead of keeping an older version.
 */
package me.cysano.factionmap.recipe;

import java.util.ArrayList;
import java.util.List;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.registry.ModBlocks;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Injects the shaped crafting recipes defined in the faction config into the
 * server's recipe manager.
 */
public class ConfigRecipeInjector {

    /**
     * These ids name the built recipes and also pick which existing recipes apply removes, so
     * running apply again never leaves duplicates.
     */
    private static final ResourceLocation BEACON_RECIPE_ID =
            new ResourceLocation("factionmap", "faction_beacon");
    private static final ResourceLocation VAULT_RECIPE_ID =
            new ResourceLocation("factionmap", "faction_vault");

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        apply(event.getServer().m_129894_());
    }

    /**
     * Rebuilds the recipe list with the configured shaped recipes replacing
     * any previously-loaded versions.
     */
    public static void apply(RecipeManager recipeManager) {
        FactionConfig cfg = FactionConfig.get();
        Recipe<?> beacon = build(BEACON_RECIPE_ID, cfg.beaconRecipe, ModBlocks.FACTION_BEACON_ITEM.get());
        Recipe<?> vault = build(VAULT_RECIPE_ID, cfg.vaultRecipe, ModBlocks.FACTION_VAULT_ITEM.get());

        List<Recipe<?>> list = new ArrayList<>(recipeManager.m_44051_());
        list.removeIf(r -> r.m_6423_().equals(BEACON_RECIPE_ID) || r.m_6423_().equals(VAULT_RECIPE_ID));
        if (beacon != null) list.add(beacon);
        if (vault != null) list.add(vault);
        // The whole copied list goes back, so every recipe the manager held, apart from the two
        // removed ids, stays in it.
        recipeManager.m_44024_(list);
        Factionmap.LOGGER.info("FactionMap: applied {} configured crafting recipe(s).",
                (beacon != null ? 1 : 0) + (vault != null ? 1 : 0));
    }

    /**
     * Returns null when the entry is missing or disabled, has no pattern, has zero width, or names
     * an unknown key or item; otherwise it returns a shaped recipe sized to the pattern.
     */
    private static Recipe<?> build(ResourceLocation id, FactionConfig.RecipeDef def, ItemLike result) {
        if (def == null || !def.enabled || def.pattern == null || def.pattern.isEmpty()) return null;

        List<String> rows = def.pattern;
        // Only the first three rows and the first three characters of each row count, and width is
        // the longest clipped row, so the pattern ["AB", "C"] gives width 2 and height 2.
        int height = Math.min(3, rows.size());
        int width = 0;
        for (int r = 0; r < height; r++) width = Math.max(width, Math.min(3, rows.get(r).length()));
        if (width == 0) return null;

        // Cells start as Ingredient.f_43901_, so spaces and positions past a short row's end keep
        // that value.
        NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
        for (int r = 0; r < height; r++) {
            String row = rows.get(r);
            for (int c = 0; c < width; c++) {
                char ch = c < row.length() ? row.charAt(c) : ' ';
                if (ch == ' ') continue;
                // Symbols are looked up as one-character strings in def.key; a single missing
                // symbol rejects the whole recipe.
                String itemId = def.key.get(String.valueOf(ch));
                if (itemId == null) {
                    Factionmap.LOGGER.warn("FactionMap recipe {}: pattern symbol '{}' has no key entry.", id, ch);
                    return null;
                }
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
                // The item registry answers an unknown id with air, not null.
                if (item == null || item == Items.f_41852_) {
                    Factionmap.LOGGER.warn("FactionMap recipe {}: unknown item '{}'.", id, itemId);
                    return null;
                }
                // Cells are stored row by row: in a 3-wide pattern, row 1 column 2 lands at index
                // 1*3+2 = 5.
                ingredients.set(r * width + c, Ingredient.m_43929_(item));
            }
        }

        // A configured count of zero or below still yields one item.
        int count = Math.max(1, def.count);
        return new ShapedRecipe(id, "factionmap", CraftingBookCategory.MISC,
                width, height, ingredients, new ItemStack(result, count));
    }
}
