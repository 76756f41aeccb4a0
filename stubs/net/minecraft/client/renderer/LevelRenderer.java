// Stand-in for net.minecraft.client.renderer.LevelRenderer: a plain replacement for the game class, written for this project.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Stand-in extra: one outlined box, in the pose's coordinates after its translation. */
    public record LineBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                          float r, float g, float b, float a) {}

    // Stand-in extra: every box outlined so far; the host clears it between frames.
    public static final List<LineBox> LINE_BOXES = new ArrayList<>();

    public static void m_109646_(PoseStack pose, VertexConsumer buffer, AABB box, float r, float g, float b, float a) {
        double dx = pose.offsetX();
        double dy = pose.offsetY();
        double dz = pose.offsetZ();
        // The buffer gets no vertices here, unlike the game.
        LINE_BOXES.add(new LineBox(box.f_82288_ + dx, box.f_82289_ + dy, box.f_82290_ + dz,
                box.f_82291_ + dx, box.f_82292_ + dy, box.f_82293_ + dz, r, g, b, a));
    }
}
