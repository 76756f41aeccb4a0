// Stand-in for com.mojang.blaze3d.platform.InputConstants: a plain replacement for the game class, written for this project.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /**
     * The real enum also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}
 
