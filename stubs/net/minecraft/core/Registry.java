// Stand-in for net.minecraft.core.Registry: a plain replacement for the game class, written for this project.
package net.minecraft.core;

/** Only used as the type of registry keys (ResourceKey<Registry<T>>). */
public interface Registry<T> {
}
