// Stand-in for net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
