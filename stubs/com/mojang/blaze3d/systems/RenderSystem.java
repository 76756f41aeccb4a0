// Stand-in for com.mojang.blaze3d.systems.RenderSystem: a plain replacement for the game class, written for this project.
package com.mojang.blaze3d.systems;

/** Nothing is drawn to a real window, so the state calls do nothing. */
public class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}

    /**
     * A fixed value in this stub; the game asks the GL driver.
     */
    public static int maxSupportedTextureSize() {
        return 16384;
    }
}
