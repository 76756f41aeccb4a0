/*
 * ClaimKey identifies one chunk by dimension string and chunk coordinates. Keys can be built from
 * a level or a dimension string plus a block position, and converted to and from the form
 * "dimension;chunkX;chunkZ". Record equality covers all three components, which lets Claim use
 * keys directly as set members.
 */
package me.cysano.factionmap.data;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Immutable key identifying a single chunk within a dimension. */
public record ClaimKey(String dimension, int chunkX, int chunkZ) {
    public static ClaimKey of(Level level, BlockPos pos) {
        // Shifting right by 4 floors: -1 becomes chunk -1, and 16 becomes chunk 1.
        return new ClaimKey(dimensionId(level), pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public static ClaimKey of(String dimension, BlockPos pos) {
        return new ClaimKey(dimension, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public static String dimensionId(Level level) {
        ResourceKey<Level> key = level.m_46472_();
        return key.m_135782_().toString();
    }

    public String serialize() {
        return dimension + ";" + chunkX + ";" + chunkZ;
    }

    /**
     * Splits at the last two semicolons, so the dimension part may itself contain ';'. For
     * example, "minecraft:overworld;-3;12" gives ("minecraft:overworld", -3, 12). With fewer than
     * two semicolons, first is -1 and substring throws.
     */
    public static ClaimKey deserialize(String raw) {
        int second = raw.lastIndexOf(';');
        int first = raw.lastIndexOf(';', second - 1);
        return new ClaimKey(
                raw.substring(0, first),
                Integer.parseInt(raw.substring(first + 1, second)),
                Integer.parseInt(raw.substring(second + 1)));
    }

    @Override
    public String toString() {
        return serialize();
    }
}
