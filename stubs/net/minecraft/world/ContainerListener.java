// Stand-in for net.minecraft.world.ContainerListener: a plain replacement for the game class, written for this project.
package net.minecraft.world;

public interface ContainerListener {
    void m_5757_(Container container);
}
