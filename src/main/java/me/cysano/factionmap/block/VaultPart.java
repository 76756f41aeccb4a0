package me.cysano.factionmap.block;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * The six blocks of a Faction Vault, three wide and two high. Each part sits dx() blocks toward
 * rightOf(facing) and dy() blocks up from the bottom-center controller.
 */
public enum VaultPart implements StringRepresentable {
    BOTTOM_LEFT(-1, 0),
    BOTTOM_CENTER(0, 0),
    BOTTOM_RIGHT(1, 0),
    TOP_LEFT(-1, 1),
    TOP_CENTER(0, 1),
    TOP_RIGHT(1, 1);

    private final int dx;
    private final int dy;

    VaultPart(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int dx() {
        return dx;
    }

    public int dy() {
        return dy;
    }

    public boolean isController() {
        return this == BOTTOM_CENTER;
    }

    @Override
    public String m_7912_() {
        // The serialized name is the lower-cased constant, such as "top_left", so renaming a
        // constant changes that name.
        return name().toLowerCase(Locale.ROOT);
    }
}
