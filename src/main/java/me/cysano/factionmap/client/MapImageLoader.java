package me.cysano.factionmap.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Optional;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import me.cysano.factionmap.Factionmap;
import me.cysano.factionmap.config.FactionConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Optional territory-map background: an image at
 * {@code config/factionmap-data/<mapImageFile>} (default {@code map.png}) is shown
 * stretched to the world bounds.
 *
 * No image = the plain background; this never crashes on a missing or broken file.
 */
public final class MapImageLoader {
    /**
     * Static-only holder; all state lives in the static fields below.
     */
    private MapImageLoader() {}

    private static final ResourceLocation TEXTURE_ID = new ResourceLocation("factionmap", "dynamic/world_map");

    /** Image shipped inside the jar under {@code assets/factionmap/}, used when no
     *  file is found on disk. Maps above the GPU's max texture size are rejected. */
    private static final ResourceLocation BUNDLED = new ResourceLocation("factionmap", "textures/map/world_map.png");

    private enum State { IDLE, LOADING, READY, FAILED }

    /**
     * Volatile because the loader thread writes FAILED and reads happen on the render thread every
     * frame.
     */
    private static volatile State state = State.IDLE;
    private static int textureWidth;
    private static int textureHeight;
    /** True when the current texture is the jar-bundled fallback rather than a disk file. */
    private static boolean usingBundled;

    /**
     * Default source-region bounds, used until {@link #setBounds} supplies the
     * server's map configuration.
     */
    private static int minX = -13312;
    /**
     * Inclusive bounds: -13312..13311 spans 26624 blocks, and worldWidth() adds 1 to count both
     * ends.
     */
    private static int maxX = 13311;
    private static int minZ = -7680;
    private static int maxZ = 7679;

    /** The server's {@code enabled} flag; defaults to on. */
    private static boolean enabled = true;

    /** Called when the map configuration arrives from the server. */
    public static void setBounds(boolean serverEnabled, int x0, int x1, int z0, int z1) {
        enabled = serverEnabled;
        // Min/max normalise swapped arguments, so the getters always satisfy min <= max.
        minX = Math.min(x0, x1);
        maxX = Math.max(x0, x1);
        minZ = Math.min(z0, z1);
        maxZ = Math.max(z0, z1);
    }

    public static int getMinX() { return minX; }
    public static int getMaxX() { return maxX; }
    public static int getMinZ() { return minZ; }
    public static int getMaxZ() { return maxZ; }

    /**
     * Inclusive span, e.g. -7680..7679 gives 15360; never zero because min <= max.
     */
    public static int worldWidth() { return maxX - minX + 1; }
    public static int worldHeight() { return maxZ - minZ + 1; }

    public static boolean isReady() { return state == State.READY; }
    public static boolean isLoading() { return state == State.LOADING; }

    /** False when either the server or the local config has the map image turned off. */
    public static boolean isEnabled() { return enabled && FactionConfig.get().mapImageEnabled; }

    public static int textureWidth() { return textureWidth; }
    public static int textureHeight() { return textureHeight; }

    /** The loaded image texture, or {@code null} when no image is ready. */
    @Nullable
    public static ResourceLocation texture() {
        if (state != State.READY) return null;
        // The bundled image is drawn straight from its jar location; only a disk image goes
        // through the dynamic texture.
        return usingBundled ? BUNDLED : TEXTURE_ID;
    }

    /** True when the current texture is the jar-bundled fallback. */
    public static boolean isBundled() { return usingBundled; }

    /** The expected on-disk filename, for the "place your image at <path>" hint. */
    public static String expectedFileName() {
        String name = FactionConfig.get().mapImageFile;
        // A null or blank setting falls back to map.png, matching resolveImagePath().
        return (name == null || name.isBlank()) ? "map.png" : name;
    }

    /**
     * The map source image to load. The data directory
     * {@code <config>/factionmap-data/<mapImageFile>} is preferred, falling back
     * to {@code <game>/<mapImageFile>}.
     */
    private static Path resolveImagePath() {
        String name = FactionConfig.get().mapImageFile;
        if (name == null || name.isBlank()) {
            name = "map.png";
        }
        Path primary = FMLPaths.CONFIGDIR.get()
                .resolve("factionmap-data").resolve(name);
        if (Files.exists(primary)) {
            return primary;
        }
        Path fallback = FMLPaths.GAMEDIR.get().resolve(name);
        // When neither file exists the primary path is returned, so messages point at the config
        // location.
        return Files.exists(fallback) ? fallback : primary;
    }

    /**
     * Begin loading the image if the feature is enabled, no load has been tried,
     * or it failed while a file is now present. Safe to call every frame.
     */
    public static void ensureLoaded() {
        if (!isEnabled()) {
            return;
        }
        // Retry a failed load once the file exists.
        if (state == State.FAILED && Files.exists(resolveImagePath())) {
            state = State.IDLE;
        }
        // LOADING and READY both stop here; only IDLE starts a new load.
        if (state != State.IDLE) {
            return;
        }
        Path path = resolveImagePath();
        if (!Files.exists(path)) {
            // No disk file: try the one bundled in the jar before giving up. The
            // bundled image skips the async decode below and is used directly by
            // its resource location.
            if (tryBundled()) {
                return;
            }
            state = State.FAILED;
            Factionmap.LOGGER.warn("FactionMap: no map image at {} and none bundled - the territory map will use a plain background.", path);
            return;
        }

        // Set before the worker starts so later frames see LOADING and don't spawn a second
        // thread.
        state = State.LOADING;
        usingBundled = false;
        // Cap the decoded edge to what this GPU can texture (and the config cap).
        // readSubsampled() picks the smallest integer step that fits under this.
        int gpuLimit = RenderSystem.maxSupportedTextureSize();
        // Configured caps below 256 are raised to 256, but the GPU limit still wins if it is
        // smaller.
        int configured = Math.max(256, FactionConfig.get().mapImageMaxResolution);
        int maxEdge = Math.min(gpuLimit, configured);
        Thread worker = new Thread(() -> loadOffThread(path, maxEdge), "FactionMap Map Image Loader");
        // Daemon so a slow decode never keeps the JVM alive at shutdown.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Validate the jar-bundled fallback image and select it as the map
     * background. Only the PNG header is read, on the calling thread.
     *
     * Returns true when the bundled image is now the texture ({@link #state} is
     * READY); false when there is no usable bundled image.
     */
    private static boolean tryBundled() {
        Minecraft minecraft = Minecraft.m_91087_();
        Optional<Resource> resource =
                minecraft.m_91098_().m_213713_(BUNDLED);
        if (resource.isEmpty()) {
            return false;
        }
        try (InputStream in = resource.get().m_215507_()) {
            // Read only the PNG header for the pixel size; the texture itself is
            // loaded from the resource location.
            int[] size = readPngSize(in);
            if (size == null) {
                Factionmap.LOGGER.warn("FactionMap: bundled map image is not a readable PNG.");
                return false;
            }
            int limit = RenderSystem.maxSupportedTextureSize();
            if (size[0] > limit || size[1] > limit) {
                // No subsampling on the bundled path; an oversized copy is rejected.
                Factionmap.LOGGER.warn("FactionMap: bundled map image is {}x{}, larger than this GPU's {}px limit. Ship a smaller copy or supply a file in config/factionmap-data instead.",
                        size[0], size[1], limit);
                return false;
            }
            // Sizes are written before READY so a reader that sees READY gets matching dimensions.
            textureWidth = size[0];
            textureHeight = size[1];
            usingBundled = true;
            state = State.READY;
            Factionmap.LOGGER.info("FactionMap: using the bundled map image ({}x{}).", size[0], size[1]);
            warnOnAspectMismatch(size[0], size[1]);
            return true;
        } catch (Exception e) {
            Factionmap.LOGGER.warn("FactionMap: could not read the bundled map image.", e);
            return false;
        }
    }

    /** {width,height} from the PNG IHDR chunk, or null if not a readable PNG. */
    @Nullable
    private static int[] readPngSize(InputStream in) throws Exception {
        byte[] header = in.readNBytes(24);
        // Fewer than 24 bytes cannot hold signature plus IHDR width and height.
        if (header.length < 24) return null;
        // PNG signature is 8 bytes, then the IHDR chunk: 4 length + 4 "IHDR" tag,
        // then width and height as big-endian int32s.
        if ((header[0] & 0xFF) != 0x89 || header[1] != 'P' || header[2] != 'N' || header[3] != 'G') return null;
        int w = ((header[16] & 0xFF) << 24) | ((header[17] & 0xFF) << 16) | ((header[18] & 0xFF) << 8) | (header[19] & 0xFF);
        int h = ((header[20] & 0xFF) << 24) | ((header[21] & 0xFF) << 16) | ((header[22] & 0xFF) << 8) | (header[23] & 0xFF);
        // Sizes with the top bit set read as negative ints and are rejected here along with zero.
        return (w <= 0 || h <= 0) ? null : new int[] {w, h};
    }

    // --- off-thread ---

    private static void loadOffThread(Path path, int maxEdge) {
        try {
            // Decode subsampled so the raster never fully materializes at source size.
            BufferedImage decoded = readSubsampled(path, maxEdge);
            // readSubsampled already logged the reason; FAILED lets a replaced file retry.
            if (decoded == null) {
                state = State.FAILED;
                return;
            }
            // Convert to NativeImage on this thread; only the texture registration is deferred.
            NativeImage nativeImage = toNativeImage(decoded);
            int w = nativeImage.m_84982_();
            int h = nativeImage.m_85084_();

            // Texture registration touches GL, so it is queued onto the client thread.
            Minecraft.m_91087_().execute(() -> {
                try {
                    Minecraft.m_91087_().m_91097_().m_118495_(TEXTURE_ID, new DynamicTexture(nativeImage));
                    textureWidth = w;
                    textureHeight = h;
                    state = State.READY;
                    Factionmap.LOGGER.info("FactionMap: map image loaded at {}x{}.", w, h);
                    warnOnAspectMismatch(w, h);
                } catch (Exception e) {
                    Factionmap.LOGGER.error("FactionMap: could not register the map texture.", e);
                    // The image was not handed over, so it is closed here to free its native
                    // memory.
                    nativeImage.close();
                    state = State.FAILED;
                }
            });
        } catch (Throwable t) {
            // Catch Throwable, not Exception: an escaped error would leave the load
            // stuck in LOADING; FAILED lets a replaced file retry.
            Factionmap.LOGGER.error("FactionMap: failed to load the map image from {}", path, t);
            state = State.FAILED;
        }
    }

    /**
     * Decodes {@code path} with {@link ImageReadParam#setSourceSubsampling} so the
     * full-resolution raster never materializes: subsampling is applied during
     * the source read, not after a full decode. The step is the smallest integer
     * factor that brings both edges to at or under {@code maxEdge}.
     */
    @Nullable
    private static BufferedImage readSubsampled(Path path, int maxEdge) throws Exception {
        try (ImageInputStream input =
                     ImageIO.createImageInputStream(path.toFile())) {
            if (input == null) {
                Factionmap.LOGGER.warn("FactionMap: {} is not a readable image.", path);
                return null;
            }
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                Factionmap.LOGGER.warn("FactionMap: no image reader for {}.", path);
                return null;
            }
            ImageReader reader = readers.next();
            try {
                // seekForwardOnly and ignoreMetadata: don't buffer the input and
                // skip decoding format metadata.
                reader.setInput(input, true, true);
                int fullWidth = reader.getWidth(0);
                int fullHeight = reader.getHeight(0);
                int step = 1;
                // Subsampling keeps ceil(edge / step) pixels: a 20000px edge with maxEdge 8192
                // needs step 3 (6667), since step 2 leaves 10000.
                while ((fullWidth + step - 1) / step > maxEdge || (fullHeight + step - 1) / step > maxEdge) {
                    step++;
                }
                ImageReadParam param = reader.getDefaultReadParam();
                if (step > 1) {
                    // Offsets 0,0 keep the first row and column; the result is about fullWidth /
                    // step pixels wide.
                    param.setSourceSubsampling(step, step, 0, 0);
                    Factionmap.LOGGER.info("FactionMap: map image is {}x{}; subsampling 1/{} to fit {}px.",
                            fullWidth, fullHeight, step, maxEdge);
                }
                return reader.read(0, param);
            } finally {
                // Disposed in finally so the reader is released even when read() throws.
                reader.dispose();
            }
        }
    }

    /**
     * Convert to a NativeImage pixel-by-pixel, reading whole rows via
     * {@code getRGB} and repacking each ARGB pixel for NativeImage's layout.
     */
    private static NativeImage toNativeImage(BufferedImage src) {
        int w = src.getWidth();
        int h = src.getHeight();
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, w, h, false);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            src.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                int argb = row[x];
                // Unsigned shift for alpha so a high alpha byte isn't sign-extended.
                int a = (argb >>> 24) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                // A fully transparent pixel that still carries color is made
                // opaque so that color shows.
                if (a == 0 && (r | g | b) != 0) {
                    a = 0xFF;
                }
                // ARGB -> ABGR packed int for NativeImage's RGBA memory layout.
                int pixel = (a << 24) | (b << 16) | (g << 8) | r;
                img.m_84988_(x, y, pixel);
            }
        }
        return img;
    }

    private static void warnOnAspectMismatch(int w, int h) {
        // Inputs come from a loaded image, so h is at least 1.
        double imageAspect = (double) w / h;
        double worldAspect = (double) worldWidth() / worldHeight();
        // Tolerate up to 2% difference.
        if (Math.abs(imageAspect - worldAspect) / worldAspect > 0.02) {
            Factionmap.LOGGER.warn("FactionMap: map image aspect {} does not match the configured world bounds aspect {} (X {}..{}, Z {}..{}). The image will look stretched - check mapMinX/mapMaxX/mapMinZ/mapMaxZ in factionmap.json.",
                    String.format("%.3f", imageAspect), String.format("%.3f", worldAspect),
                    minX, maxX, minZ, maxZ);
        }
    }

    /** Forget the cached load so the next {@link #ensureLoaded} re-reads the image. */
    public static void reload() {
        // Only the dynamic texture is owned here; the bundled one belongs to the resource manager.
        if (state == State.READY && !usingBundled) {
            Minecraft.m_91087_().m_91097_().m_118513_(TEXTURE_ID);
        }
        state = State.IDLE;
        usingBundled = false;
        textureWidth = 0;
        textureHeight = 0;
    }
}
