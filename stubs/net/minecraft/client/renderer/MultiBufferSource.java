// Stand-in for net.minecraft.client.renderer.MultiBufferSource: a plain replacement for the game class, written for this project.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One buffer per render type; nothing is uploaded, so ending a batch only drops the buffer. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new VertexConsumer() {});
        }

        public void m_109912_(RenderType type) {
            buffers.remove(type);
        }
    }
}
