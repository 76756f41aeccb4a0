// Stand-in for net.minecraft.world.level.block.Block: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    /** Stand-in extra (the game keeps it as Item.BY_BLOCK): the BlockItem of each block, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        m_49959_(builder.m_61101_(BlockState::new).m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /**
     * Drops what the block's loot table gives (data/NS/loot_tables/blocks/PATH.json on the classpath)
     * at the block centre, server side only; a block without a table drops its own item.
     */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                @Nullable Entity entity, ItemStack tool) {
        if (level.f_46443_) return;
        for (Item item : lootItems(state)) {
            // Each entry drops exactly one item, because loot functions such as set_count are not
            // applied here, unlike the game's loot tables.
            level.drops.add(new Level.Drop(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    new ItemStack(item, 1)));
        }
    }

    /** Plain loot tables: item entries, integer rolls, block_state_property and survives_explosion conditions. */
    private static List<Item> lootItems(BlockState state) {
        List<Item> items = new ArrayList<>();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        InputStream in = id == null ? null : Block.class.getResourceAsStream(
                "/data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json");
        // A block with no table file drops its own item here, whereas the game resolves it to the
        // empty loot table and drops nothing.
        if (in == null) {
            Item own = state.m_60734_().m_5456_();
            if (own != Items.f_41852_) items.add(own);
            return items;
        }
        JsonObject table;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            table = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!table.has("pools")) return items;
        for (JsonElement poolElement : table.getAsJsonArray("pools")) {
            JsonObject pool = poolElement.getAsJsonObject();
            if (!conditionsHold(pool, state)) continue;
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls; roll++) {
                for (JsonElement entryElement : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryElement.getAsJsonObject();
                    if (!"minecraft:item".equals(entry.get("type").getAsString()) || !conditionsHold(entry, state)) {
                        continue;
                    }
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
                    if (item != Items.f_41852_) items.add(item);
                    // Each roll takes the first item entry whose conditions hold, where the game
                    // makes a weighted random choice among all entries that pass.
                    break;
                }
            }
        }
        return items;
    }

    private static boolean conditionsHold(JsonObject holder, BlockState state) {
        if (!holder.has("conditions")) return true;
        for (JsonElement element : holder.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String type = condition.get("condition").getAsString();
            if (type.equals("minecraft:block_state_property")) {
                for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                    if (!wanted.getValue().getAsString().equals(serializedValue(state, wanted.getKey()))) return false;
                }
            } else if (!type.equals("minecraft:survives_explosion")) {
                throw new UnsupportedOperationException("loot condition " + type);
            }
        }
        return true;
    }

    @Nullable
    private static String serializedValue(BlockState state, String propertyName) {
        for (Map.Entry<Property<?>, Comparable<?>> value : state.m_61148_().entrySet()) {
            if (value.getKey().m_61708_().equals(propertyName)) {
                return value.getValue() instanceof StringRepresentable named
                        ? named.m_7912_() : value.getValue().toString();
            }
        }
        return null;
    }

    /** The block's BlockItem, or the air item when none was made for it. */
    @Override
    public Item m_5456_() {
        return BY_BLOCK.getOrDefault(this, Items.f_41852_);
    }
}
