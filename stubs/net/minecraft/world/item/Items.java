// Stand-in for net.minecraft.world.item.Items: a plain replacement for the game class, written for this project.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    /** Stand-in extra: every vanilla item by its path ("diamond" for minecraft:diamond), for registration. */
    public static final Map<String, Item> VANILLA = new LinkedHashMap<>();

    /**
     * Air is a plain Item here, not the game's AirItem.
     */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41904_ = block("glass", Blocks.f_50058_);
    public static final Item f_41913_ = block("iron_block", Blocks.f_50075_);
    public static final Item f_41959_ = block("diamond_block", Blocks.f_50090_);
    public static final Item f_41999_ = block("obsidian", Blocks.f_50080_);
    public static final Item f_42065_ = register("beacon",
            new BlockItem(Blocks.f_50273_, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));

    static {
        // Blocks a player may set down in a claim, so protection can be tried from the host.
        block("chest", Blocks.f_50087_);
        block("lever", Blocks.f_50164_);
        block("stone_button", Blocks.f_50124_);
    }

    private static Item block(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        VANILLA.put(name, item);
        return item;
    }
}
