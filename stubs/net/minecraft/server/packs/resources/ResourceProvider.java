// Stand-in for net.minecraft.server.packs.resources.ResourceProvider: a plain replacement for the game class, written for this project.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation location);
}
