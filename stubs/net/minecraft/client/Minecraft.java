// Stand-in for net.minecraft.client.Minecraft: a plain replacement for the game class, written for this project.
package net.minecraft.client;

import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

/** The client without a window: screens get a fixed GUI-scaled size and draw into GuiGraphics records. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    // Stand-in extras: the GUI-scaled window size screens are opened with.
    public int guiWidth = 427;
    public int guiHeight = 240;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    /** Resources come from the classpath: assets/<namespace>/<path>. */
    private final ResourceManager resourceManager = location -> {
        String[] id = location.toString().split(":", 2);
        return Optional.ofNullable(Minecraft.class.getClassLoader().getResource("assets/" + id[0] + "/" + id[1]))
                .map(Resource::new);
    };

    private Minecraft() {}

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(@Nullable Screen screen) {
        // The previous screen is replaced without the removed() call the game makes on it.
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /** Runs the task at once: the stand-in has no separate render thread to hand it to. */
    public void execute(Runnable task) {
        task.run();
    }

    /** One client tick. */
    public void m_91398_() {
        // Only the Forge tick events are posted; nothing else of a game tick runs.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
