// Stand-in for net.minecraft.commands.CommandSource: a plain replacement for the game class, written for this project.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** sendSystemMessage: ignored unless the source shows messages (players override it). */
    default void m_213846_(Component message) {
    }
}
