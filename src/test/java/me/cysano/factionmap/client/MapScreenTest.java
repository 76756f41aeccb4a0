/*
 * Exercises the faction map screen through its recorded draw calls: text positions, outlines and
 * textures, printed by the screen command or captured by frameAt. The first test follows one open
 * screen through claim selection, a second tab, zoom and the two bottom buttons that move the
 * view. The second test covers loading a world map image from the config folder and subsampling it
 * into a dynamic texture.
 */
package me.cysano.factionmap.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.client.gui.FactionMapScreen;
import me.cysano.factionmap.config.FactionConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class MapScreenTest extends HostTest {

    @Test
    void mapShowsClaimsTabsZoomPanSelectionHoverCardAndMembers() {
        foundAndClaim("alice", "Red", 8, 8);
        // Ticking for the configured position-update interval, converted from seconds at 20 ticks
        // each, lets bob's new position reach alice's client as a marker.
        run("join bob", "alice /faction invite bob", "bob /faction accept Red", "tp bob 40 64 -24",
                "tick " + FactionConfig.get().playerPositionUpdateSeconds * 20);

        String out = run("alice /faction map", "screen");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof FactionMapScreen, out);
        assertTrue(out.contains("text 104,8 Red  -  2 members\n"), out);
        assertTrue(out.contains("1 claims - 49 chunks\n"), out);
        assertTrue(out.contains("text 315,61 0, 0\n"), out);
        // The view starts centred on the beacon at 8, 8 at a scale of 1:4.
        assertTrue(out.contains("X 8   Z 8\n") && out.contains("1:4\n"), out);
        assertTrue(out.contains("text 147,117 bob\n"), out); // bob's marker, 32 blocks east and north of alice

        run("click 147 120"); // a click on the map selects the claim under it
        // The selection outline and the hover card are read from a fresh frame rendered with the
        // mouse at the clicked point.
        List<GuiGraphics.Drawn> drawn = frameAt(147, 120);
        assertTrue(drawn.stream().anyMatch(d -> d.kind().equals("outline") && d.color() == -1186606));
        assertTrue(drawn.stream().map(GuiGraphics.Drawn::text).filter(Objects::nonNull).toList()
                .containsAll(List.of("Red", "7x7 chunks (49)", "Protected", "Beacon 8, 8")));
        run("click 147 120"); // clicking the selected claim again clears the selection
        assertTrue(frameAt(147, 120).stream().noneMatch(d -> d.kind().equals("outline")));

        // The point x 350, y 30 is a tab that swaps the claims summary for the alliance and war
        // lists.
        out = run("click 350 30", "screen");
        assertTrue(out.contains("Allies (0)\n") && out.contains("Wars (0)\n") && out.contains("At peace.\n"), out);
        assertFalse(out.contains("1 claims - 49 chunks"), out);

        // One scroll step up zooms in from 1:4 to 1:3. Seven steps in all reach the closest zoom,
        // shown as 2x.
        out = run("scroll 147.5 120 1", "screen");
        assertTrue(out.contains("1:3\n"), out);
        out = run("scroll 147.5 120 1", "scroll 147.5 120 1", "scroll 147.5 120 1", "scroll 147.5 120 1",
                "scroll 147.5 120 1", "scroll 147.5 120 1", "screen");
        assertTrue(out.contains("2x\n"), out); // zooming in stops at 0.5 blocks per pixel
        // The bottom buttons move the view: x 80 goes to the origin at a wider 1:102 scale, and x
        // 30 returns it to the beacon.
        out = run("click 80 225", "screen");
        assertTrue(out.contains("X 0   Z 0\n") && out.contains("1:102\n"), out);
        out = run("click 30 225", "screen");
        assertTrue(out.contains("X 8   Z 8\n"), out);
    }

    @Test
    void mapImageIsLoadedSubsampledAndDrawnOtherwiseANoticeShows() throws Exception {
        // A cap of 100 sits below the 256 px floor, so the floor is what governs the subsampling
        // step.
        FactionConfig.get().mapImageMaxResolution = 100;
        foundAndClaim("alice", "Red", 8, 8);
        String out = run("alice /faction map", "screen");
        assertTrue(out.contains("No world map image\n"), out);
        assertFalse(out.contains("texture factionmap:dynamic/world_map"), out);

        Path file = gameDir.resolve("config/factionmap-data/map.png");
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        run("alice /faction map");
        // The loader only becomes ready after some time, so this polls up to 500 times at 10 ms,
        // about five seconds, before reading the screen.
        for (int i = 0; i < 500 && !MapImageLoader.isReady(); i++) Thread.sleep(10);
        out = run("screen");

        assertTrue(out.contains("texture factionmap:dynamic/world_map 10,24 275x192\n"), out);
        assertFalse(out.contains("No world map image"), out);
        DynamicTexture texture = (DynamicTexture) Minecraft.m_91087_().m_91097_()
                .registered(new ResourceLocation("factionmap", "dynamic/world_map"));
        // A step of 2 would give 300 px across, which is above 256, so a step of 3 is used: 600 /
        // 3 = 200 and 300 / 3 = 100.
        assertEquals(200, texture.m_117991_().m_84982_()); // 600 px in steps of 3 fits the 256 px floor
        assertEquals(100, texture.m_117991_().m_85084_());
    }

    /**
     * Renders the current screen once into a new recording GuiGraphics with the mouse at (x, y),
     * and returns what it drew.
     */
    private static List<GuiGraphics.Drawn> frameAt(int x, int y) {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(graphics, x, y, 0);
        return graphics.drawn;
    }
}
