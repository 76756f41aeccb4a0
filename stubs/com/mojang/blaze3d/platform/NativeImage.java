// Stand-in for com.mojang.blaze3d.platform.NativeImage: a plain replacement for the game class, written for this project.
package com.mojang.blaze3d.platform;

/** Keeps the pixels in memory as packed ABGR ints. */
public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored: pixels always start zeroed here, while the real class leaves them
     * uninitialized when it is false.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public void m_84988_(int x, int y, int abgr) {
        pixels()[index(x, y)] = abgr;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image " + width + "x" + height);
        }
        return y * width + x;
    }

    private int[] pixels() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels;
    }

    public void close() {
        pixels = null;
    }
}
