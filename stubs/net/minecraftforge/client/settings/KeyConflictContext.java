// Stand-in for net.minecraftforge.client.settings.KeyConflictContext: a plain replacement for the game class, written for this project.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
 