// Stand-in for net.minecraft.world.level.block.Blocks: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /** Stand-in extra: every vanilla block by its path ("stone" for minecraft:stone), for registration. */
    public static final Map<String, Block> VANILLA = new LinkedHashMap<>();

    public static final Block f_50016_ = register("air", new Block(props(0.0F, 0.0F)));
    public static final Block f_50069_ = register("stone", new Block(props(1.5F, 6.0F).m_60999_()));
    public static final Block f_50058_ = register("glass", new Block(props(0.3F, 0.3F)));
    public static final Block f_50080_ = register("obsidian", new Block(props(50.0F, 1200.0F).m_60999_()));
    public static final Block f_50075_ = register("iron_block", new Block(props(5.0F, 6.0F).m_60999_()));
    public static final Block f_50090_ = register("diamond_block", new Block(props(5.0F, 6.0F).m_60999_()));
    /**
     * The beacon, like the daylight detector below, is a plain Block in this stub with no block
     * entity or state properties, where the game gives each its own block class.
     */
    public static final Block f_50273_ = register("beacon", new Block(props(3.0F, 3.0F).m_60953_(state -> 15)));
    public static final Block f_50087_ = register("chest", new ChestBlock(props(2.5F, 2.5F)));
    public static final Block f_50164_ = register("lever", new LeverBlock(props(0.5F, 0.5F)));
    public static final Block f_50124_ = register("stone_button", new ButtonBlock(props(0.5F, 0.5F)));
    public static final Block f_50065_ = register("note_block", new NoteBlock(props(0.8F, 0.8F)));
    public static final Block f_50088_ = register("redstone_wire", new RedStoneWireBlock(props(0.0F, 0.0F)));
    public static final Block f_50146_ = register("repeater", new RepeaterBlock(props(0.0F, 0.0F)));
    public static final Block f_50329_ = register("daylight_detector", new Block(props(0.2F, 0.2F)));

    private static BlockBehaviour.Properties props(float destroyTime, float explosionResistance) {
        return BlockBehaviour.Properties.m_284310_().m_60913_(destroyTime, explosionResistance);
    }

    private static Block register(String name, Block block) {
        VANILLA.put(name, block);
        return block;
    }
}
