// Stand-in for net.minecraft.client.renderer.GameRenderer: a plain replacement for the game class, written for this project.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() {
        return mainCamera;
    }
}
