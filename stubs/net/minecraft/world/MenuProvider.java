// Stand-in for net.minecraft.world.MenuProvider: a plain replacement for the game class, written for this project.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface MenuProvider extends net.minecraft.world.inventory.MenuConstructor {
    Component m_5446_();
}
