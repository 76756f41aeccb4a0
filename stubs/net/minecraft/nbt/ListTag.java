// Stand-in for net.minecraft.nbt.ListTag: a plain replacement for the game class, written for this project.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list whose elements all have one tag type (fixed by the first element added). */
public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    /** getElementType: 0 while the list has never held anything. */
    public int m_7264_() {
        return type;
    }

    /** getCompound: the compound at the index, or an empty one if out of range / not a compound. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag tag) {
            return tag;
        }
        return new CompoundTag();
    }

    private Tag checked(Tag tag) {
        if (type == 0) {
            type = tag.m_7060_();
        } else if (tag.m_7060_() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_()
                    + " to list of " + type);
        }
        return tag;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, checked(tag));
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, checked(tag));
    }

    @Override
    public Tag remove(int index) {
        // The element type stays after the list empties; the game's ListTag resets it to 0.
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }
}
