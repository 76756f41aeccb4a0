// Stand-in for net.minecraftforge.registries.ForgeRegistries: a plain replacement for the game class, written for this project.
package net.minecraftforge.registries;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    /**
     * No default here; the game's block registry gives air for unknown ids.
     */
    public static final IForgeRegistry<Block> BLOCKS = vanilla(Blocks.VANILLA, null);
    public static final IForgeRegistry<Item> ITEMS = vanilla(Items.VANILLA, Items.f_41852_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>();

    /** Seeds a registry with the vanilla entries as "minecraft:<name>"; an unknown id gives defaultValue. */
    private static <V> IForgeRegistry<V> vanilla(Map<String, V> entries, V defaultValue) {
        IForgeRegistry<V> registry = new ForgeRegistry<>(defaultValue);
        entries.forEach((name, value) -> registry.register(new ResourceLocation("minecraft", name), value));
        return registry;
    }
}
