// Stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    // Stand-in extra: the mappings registered so far.
    public List<KeyMapping> getMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
