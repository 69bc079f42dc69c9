/*
 * Immutable pixel dimensions that can serve as map keys, since equals and hashCode both depend
 * only on width and height.
 */
package com.core.glcore.config;

/**
 * A width and height in pixels.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        // 720x1280 hashes to 720*31 + 1280 = 23600.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
