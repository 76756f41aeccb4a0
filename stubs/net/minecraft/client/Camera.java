// Stand-in for net.minecraft.client.Camera: a plain replacement for the game class, written for this project.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Sits at the local player's position. */
public class Camera {
    public Vec3 m_90583_() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return new Vec3(0, 0, 0);
        }
        // The player's feet position; the game's camera sits at eye height.
        return new Vec3(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(), minecraft.f_91074_.m_20189_());
    }
}
