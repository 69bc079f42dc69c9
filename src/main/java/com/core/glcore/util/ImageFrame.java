/*
 * Holds an encoded image's bytes with its pixel width and height; the array is stored as given,
 * not copied, and nothing here changes it.
 */
package com.core.glcore.util;

/**
 * An encoded image (for example PNG bytes) with its size.
 */
public class ImageFrame {
    private byte[] imageByteData;
    private int width;
    private int height;

    public ImageFrame(byte[] imageByteData, int width, int height) {
        this.imageByteData = imageByteData;
        this.width = width;
        this.height = height;
    }

    public byte[] getImageByteData() {
        return imageByteData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
