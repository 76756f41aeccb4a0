/*
 * Drives the map and border keybinds as the local player and inspects the outline boxes the level
 * renderer queued. The player founds and claims around (8, 8) and is then moved, so the boxes,
 * which are recorded relative to the camera, land at predictable offsets.
 */
package me.cysano.factionmap.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;

import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.client.gui.FactionMapScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LevelRenderer.LineBox;

import org.junit.jupiter.api.Test;

class ClientKeysTest extends HostTest {

    @Test
    void mapKeyOpensTheMapAndBorderKeyTogglesTheClaimOutline() {
        foundAndClaim("alice", "Red", 8, 8); // chunks -3..3: blocks -48..64 on both axes
        run("tp alice 20 70 -5");

        run("key map");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof FactionMapScreen);

        // Borders start on, so the first press turns them off and that frame queues no boxes; the
        // second press turns them back on.
        String out = run("key borders", "frame");
        assertTrue(out.contains("[alice] Claim borders off\n0 boxes\n"), out);
        out = run("key borders", "frame");
        assertTrue(out.contains("[alice] Claim borders on\n"), out);

        // Relative to the camera at (20, 70, -5): x edges -68 and 44, z edges -43 and 69.
        assertEquals(28, new HashSet<>(LevelRenderer.LINE_BOXES).size(), out);
        // Seven chunk edges of 16 blocks on each of four sides give the 28 distinct boxes. Each
        // must be a flat segment on one of the four edges, spanning y -8 to 8 around the camera
        // height.
        for (LineBox box : LevelRenderer.LINE_BOXES) {
            boolean xEdge = box.minX() == box.maxX() && (box.minX() == -68 || box.minX() == 44)
                    && box.minZ() >= -43 && box.maxZ() <= 69 && box.maxZ() - box.minZ() == 16;
            boolean zEdge = box.minZ() == box.maxZ() && (box.minZ() == -43 || box.minZ() == 69)
                    && box.minX() >= -68 && box.maxX() <= 44 && box.maxX() - box.minX() == 16;
            assertTrue((xEdge || zEdge) && box.minY() == -8 && box.maxY() == 8, box.toString());
        }
    }
}
