// Stand-in for net.minecraft.server.packs.resources.ResourceManager: a plain replacement for the game class, written for this project.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
