// Stand-in for com.mojang.blaze3d.vertex.PoseStack: a plain replacement for the game class, written for this project.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** Tracks translation only (the mod neither rotates nor scales). */
public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new double[3]);
    }

    public void m_85836_() {
        stack.push(stack.peek().clone());
    }

    public void m_85849_() {
        if (stack.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        stack.pop();
    }

    /**
     * Adds straight to the offset, unlike the game, which applies the translation through the
     * current rotation and scale.
     */
    public void m_85837_(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    // Stand-in extras: the current translation.
    public double offsetX() { return stack.peek()[0]; }
    public double offsetY() { return stack.peek()[1]; }
    public double offsetZ() { return stack.peek()[2]; }
}
