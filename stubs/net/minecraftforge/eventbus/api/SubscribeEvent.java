// Stand-in for net.minecraftforge.eventbus.api.SubscribeEvent: a plain replacement for the game class, written for this project.
package net.minecraftforge.eventbus.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD)
public @interface SubscribeEvent {
}
