// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer: a plain replacement for the game class, written for this project.
package com.mojang.blaze3d.vertex;

/**
 * This stub declares no methods, unlike the game interface.
 */
public interface VertexConsumer {
}
