// Stand-in for net.minecraft.world.item.ItemStack: a plain replacement for the game class, written for this project.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** Empty when it is the shared empty stack, has no item or air, or its count is 0 or less. */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    /** Takes up to {@code amount} items off this stack into a new one. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_41619_() ? f_41583_ : new ItemStack(item, taken);
        m_41774_(taken);
        return split;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    /** Same item; this stand-in keeps no item tags, so that is all there is to compare. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b);
    }

    /** Writes "id" (registry id) and "Count" into the tag. */
    public CompoundTag m_41739_(CompoundTag tag) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
        // No "tag" entry is written; the game adds one when the stack has a tag.
        tag.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        tag.m_128344_("Count", (byte) m_41613_());
        return tag;
    }

    /** Reads a stack written by save; an unknown or malformed id gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag tag) {
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
            return item == Items.f_41852_ ? f_41583_ : new ItemStack(item, tag.m_128445_("Count"));
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
