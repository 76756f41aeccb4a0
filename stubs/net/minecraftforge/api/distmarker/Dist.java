// Stand-in for net.minecraftforge.api.distmarker.Dist: a plain replacement for the game class, written for this project.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
 