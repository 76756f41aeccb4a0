package me.cysano.factionmap.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import me.cysano.factionmap.client.ClientFactionData;
import me.cysano.factionmap.config.FactionConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Outlines in the world the borders of the claims around the player: each side of a claimed chunk
 * whose neighbour is not in the same claim becomes one line box along that edge.
 */
public final class ClaimBorderRenderer {

    /** Chunks drawn on each side of the player's chunk. */
    private static final int RANGE = 4;
    /** Blocks above and below the player's feet that the border band covers. */
    private static final double BAND = 8.0;
    /** Unprotected claims, as the map colours them. */
    private static final int UNPROTECTED_RGB = 0xC65A42;

    /**
     * The config is read once, when the class loads. Toggling changes only this field, never the
     * config.
     */
    private static boolean enabled = FactionConfig.get().renderClaimBorders;

    private ClaimBorderRenderer() {}

    public static void toggle() {
        enabled = !enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Drawing happens at a single stage; otherwise the borders would be drawn once per stage.
        if (!enabled || event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        String dimension = minecraft.f_91073_.m_46472_().m_135782_().toString();
        // Flooring before the shift keeps negative coordinates in the right chunk. At x = -0.5,
        // floor gives -1 and -1 >> 4 is -1, whereas a plain cast would give chunk 0.
        int playerChunkX = (int) Math.floor(minecraft.f_91074_.m_20185_()) >> 4;
        int playerChunkZ = (int) Math.floor(minecraft.f_91074_.m_20189_()) >> 4;
        // The band is 16 blocks tall. At y = 70.3 it runs from 62 to 78.
        double minY = Math.floor(minecraft.f_91074_.m_20186_()) - BAND;
        double maxY = minY + BAND * 2;

        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // The level is drawn relative to the camera.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        // That is 9 x 9 = 81 chunks, centred on the player's chunk.
        for (int cx = playerChunkX - RANGE; cx <= playerChunkX + RANGE; cx++) {
            for (int cz = playerChunkZ - RANGE; cz <= playerChunkZ + RANGE; cz++) {
                ClientFactionData.ClaimView claim = ClientFactionData.getClaimAt(dimension, cx, cz);
                if (claim == null) {
                    continue;
                }
                int rgb = claim.isProtected() ? claim.color() : UNPROTECTED_RGB;
                // The value is split as 0xRRGGBB into 0–1 channels. 0xC65A42 gives r = 198/255,
                // about 0.78.
                float r = ((rgb >> 16) & 0xFF) / 255f;
                float g = ((rgb >> 8) & 0xFF) / 255f;
                float b = (rgb & 0xFF) / 255f;
                double x0 = cx * 16.0;
                double z0 = cz * 16.0;
                // North, south, west and east edges, each a flat box along the chunk side.
                if (!sameClaim(claim, dimension, cx, cz - 1)) {
                    LevelRenderer.m_109646_(pose, lines, new AABB(x0, minY, z0, x0 + 16, maxY, z0), r, g, b, 1f);
                }
                if (!sameClaim(claim, dimension, cx, cz + 1)) {
                    LevelRenderer.m_109646_(pose, lines, new AABB(x0, minY, z0 + 16, x0 + 16, maxY, z0 + 16), r, g, b, 1f);
                }
                if (!sameClaim(claim, dimension, cx - 1, cz)) {
                    LevelRenderer.m_109646_(pose, lines, new AABB(x0, minY, z0, x0, maxY, z0 + 16), r, g, b, 1f);
                }
                if (!sameClaim(claim, dimension, cx + 1, cz)) {
                    LevelRenderer.m_109646_(pose, lines, new AABB(x0 + 16, minY, z0, x0 + 16, maxY, z0 + 16), r, g, b, 1f);
                }
            }
        }
        // The pose is restored and the line batch is flushed here, so it draws in this frame.
        pose.m_85849_();
        buffers.m_109912_(RenderType.m_110504_());
    }

    /**
     * An edge is drawn when the neighbour is unclaimed or in another claim. Two touching claims
     * therefore each draw their shared edge.
     */
    private static boolean sameClaim(ClientFactionData.ClaimView claim, String dimension, int chunkX, int chunkZ) {
        ClientFactionData.ClaimView other = ClientFactionData.getClaimAt(dimension, chunkX, chunkZ);
        return other != null && other.claimId().equals(claim.claimId());
    }
}
