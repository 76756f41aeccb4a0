// Stand-in for net.minecraft.world.level.block.SoundType: a plain replacement for the game class, written for this project.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56725_ = new SoundType(1.0F, 1.0F);

    public SoundType(float volume, float pitch) {
    }
}
