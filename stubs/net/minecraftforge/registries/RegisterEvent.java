// Stand-in for net.minecraftforge.registries.RegisterEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.registries;

import java.util.HashSet;
import java.util.Set;

/** Stand-in: one event, posted by the host on the mod bus, fills every DeferredRegister attached to it. */
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event {
    /** The DeferredRegisters already filled by this event. */
    final Set<DeferredRegister<?>> done = new HashSet<>();
}
