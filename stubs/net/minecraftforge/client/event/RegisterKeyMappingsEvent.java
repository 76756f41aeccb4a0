// Stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    /**
     * Does nothing; Forge adds the mapping to the game's key list.
     */
    public void register(KeyMapping mapping) {
    }
}
