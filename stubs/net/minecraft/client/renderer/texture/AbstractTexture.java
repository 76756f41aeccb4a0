// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture: a plain replacement for the game class, written for this project.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public void close() {}
}
