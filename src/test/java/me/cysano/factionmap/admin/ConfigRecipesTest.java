/*
 * Checks that the beacon and vault recipes are built from config. The defaults load, and a
 * disabled recipe or one naming an unknown item is left out. A pattern symbol the test expects to
 * fail drops the recipe, and short rows are padded to the widest row.
 */
package me.cysano.factionmap.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.config.FactionConfig;
import me.cysano.factionmap.recipe.ConfigRecipeInjector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;

class ConfigRecipesTest extends HostTest {

    @Test
    void configuredRecipesAreLoadedAndADisabledOrInvalidOneIsLeftOut() throws Exception {
        assertEquals("3x3 glass diamond glass diamond beacon diamond obsidian obsidian obsidian -> 1 faction_beacon",
                recipe("faction_beacon"));
        assertEquals("3x3 iron_block iron_block iron_block iron_block diamond_block iron_block iron_block iron_block"
                + " iron_block -> 1 faction_vault", recipe("faction_vault"));

        Path file = gameDir.resolve("config/factionmap.json");
        JsonObject cfg = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        cfg.getAsJsonObject("beaconRecipe").addProperty("enabled", false);
        cfg.getAsJsonObject("vaultRecipe").getAsJsonObject("key").addProperty("D", "minecraft:no_such_item");
        Files.writeString(file, cfg.toString());
        run("join op1 op", "op1 /faction admin reload");
        // The server is restarted after the reload, and only then are the recipes looked up.
        host.stopServer();
        host.startServer();
        assertNull(recipe("faction_beacon"));
        assertNull(recipe("faction_vault"));
    }

    @Test
    void anUnknownSymbolDropsTheRecipeAndShortRowsAreIndexedByWidth() {
        FactionConfig.RecipeDef beacon = FactionConfig.get().beaconRecipe;
        FactionConfig.RecipeDef vault = FactionConfig.get().vaultRecipe;
        // The pattern uses X, which the test expects to leave the beacon recipe out entirely.
        beacon.pattern = List.of("GXG");
        // The width is 3, from the longest row. The short row "D" fills its first cell and leaves
        // two empty, giving iron_block _ diamond_block, then diamond_block _ _, in a 3x2 grid.
        vault.pattern = List.of("I D", "D");
        // A count of 0 still yields a result of 1, as the expected string shows.
        vault.count = 0;
        ConfigRecipeInjector.apply(host.server.m_129894_());

        assertNull(recipe("faction_beacon"));
        assertEquals("3x2 iron_block _ diamond_block diamond_block _ _ -> 1 faction_vault", recipe("faction_vault"));
    }

    private String recipe(String id) {
        // Renders a recipe as width x height, then each ingredient in row order as its first item
        // or _ when empty, then the result; null when no recipe has that id.
        return host.server.m_129894_().m_44043_(new ResourceLocation("factionmap", id)).map(r -> {
            ShapedRecipe shaped = (ShapedRecipe) r;
            StringBuilder grid = new StringBuilder(shaped.m_44220_() + "x" + shaped.m_44221_());
            for (Ingredient i : shaped.m_7527_()) {
                grid.append(' ').append(i.m_43947_() ? "_" : i.m_43908_()[0].m_41720_());
            }
            return grid + " -> " + shaped.result();
        }).orElse(null);
    }
}
