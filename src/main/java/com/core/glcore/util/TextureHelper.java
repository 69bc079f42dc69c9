/*
 * Creates GL ES 2.0 textures and fills them from an RGBA frame, an Android Bitmap or a
 * one-byte-per-pixel mask. Each public method either makes a new texture with newTexture, which
 * leaves it bound, or binds the id it was given. The upload then writes to whatever is bound to
 * GL_TEXTURE_2D, so the bind must come first. Every call needs a current GL context on the calling
 * thread.
 */
package com.core.glcore.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.core.glcore.cv.MMFrameInfo;

import java.nio.ByteBuffer;

/**
 * Uploads images and byte masks into GL textures.
 */
public class TextureHelper {

    /**
     * Linear filtering without mipmaps and clamp-to-edge wrapping keep the texture complete in
     * GLES 2.0 even when a side is not a power of two. The new name stays bound, and the callers'
     * uploads rely on that.
     */
    private static int newTexture() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }

    /** A new texture holding the RGBA frame; 0 when the frame has no data. */
    public static int bitmapToTexture(MMFrameInfo frameInfo) {
        // glGenTextures never hands out 0, so callers can test for it as no texture; no texture is
        // generated in this case.
        if (frameInfo == null || frameInfo.getDataPtr() == null) {
            return 0;
        }
        int texture = newTexture();
        upload(frameInfo);
        return texture;
    }

    public static int bitmapToTexture(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        int texture = newTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    /** Replaces the content of an existing texture with the RGBA frame. */
    public static int loadDataToTexture(int texture, MMFrameInfo frameInfo) {
        if (frameInfo == null || frameInfo.getDataPtr() == null) {
            // Null data leaves the texture's content and the current binding as they were.
            return texture;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        upload(frameInfo);
        return texture;
    }

    private static void upload(MMFrameInfo frameInfo) {
        // Reads width*height*4 bytes, one per channel, so a 640x480 frame needs 1,228,800. Storage
        // is reallocated on each call, so a reused texture takes the new frame's size.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameInfo.getWidth(), frameInfo.getHeight(),
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frameInfo.getDataPtr()));
    }

    /** A new one-channel texture from a byte mask of width x height. */
    public static int byteToLuminanceTexture(byte[] data, int width, int height) {
        if (data == null) {
            return 0;
        }
        int texture = newTexture();
        uploadLuminance(data, width, height);
        return texture;
    }

    public static void byteToLuminanceTextureBytextureId(int texture, byte[] data, int width, int height) {
        if (data == null) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        uploadLuminance(data, width, height);
    }

    private static void uploadLuminance(byte[] data, int width, int height) {
        // Mask rows are width bytes with no padding to 4. With the default alignment of 4, a 3x3
        // mask would be read as 4-byte rows, 12 bytes instead of 9. The setting stays 1 for later
        // uploads.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
    }
}
