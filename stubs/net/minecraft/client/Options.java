// Stand-in for net.minecraft.client.Options: a plain replacement for the game class, written for this project.
package net.minecraft.client;

public class Options {
}
