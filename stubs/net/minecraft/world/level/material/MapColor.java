// Stand-in for net.minecraft.world.level.material.MapColor: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283772_ = new MapColor(23, 0x4C7F99);

    private MapColor(int id, int col) {
    }
}
