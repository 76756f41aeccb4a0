// Stand-in for net.minecraft.world.Nameable: a plain replacement for the game class, written for this project.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
    Component m_7755_();
}
