// Stand-in for net.minecraft.client.renderer.texture.TextureManager: a plain replacement for the game class, written for this project.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void m_118513_(ResourceLocation location) {
        AbstractTexture old = byPath.remove(location);
        if (old != null) {
            old.close();
        }
    }

    // Stand-in extra: the texture registered under a location, or null.
    public AbstractTexture registered(ResourceLocation location) {
        return byPath.get(location);
    }
}
