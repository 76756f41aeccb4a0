// Stand-in for net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
