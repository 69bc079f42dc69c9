/*
 * Turns an image file or bitmap into RGBA bytes in an MMFrameInfo for texture upload. Both decode
 * methods read the file, pass the bitmap to fill, and recycle it. fill converts to ARGB_8888 when
 * needed and sets the size, row step, format and data on the frame.
 */
package com.core.glcore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.core.glcore.cv.MMFrameInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes image files into RGBA frames for textures.
 */
public class ImageUtils {
    /** RGBA, 4 bytes a pixel. */
    public static final int FORMAT_RGBA = 4;

    /**
     * Decodes the image at path into frameInfo as RGBA bytes; false (frame unchanged) when the file
     * can't be decoded.
     */
    public static boolean decodeMMCVImage(MMFrameInfo frameInfo, String path) {
        if (frameInfo == null || path == null) {
            return false;
        }
        // Default decoding premultiplies each color by its alpha.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        fill(frameInfo, bitmap);
        bitmap.recycle();
        return true;
    }

    /** As decodeMMCVImage, keeping premultiplication off so that alpha-masked art stays intact. */
    public static boolean decodeMMCVImage2(MMFrameInfo frameInfo, String path) {
        if (frameInfo == null || path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPremultiplied = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        fill(frameInfo, bitmap);
        bitmap.recycle();
        return true;
    }

    public static void fill(MMFrameInfo frameInfo, Bitmap bitmap) {
        // ARGB_8888 pixels lie in memory as R, G, B, A bytes, which is why the result is tagged
        // RGBA.
        Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(argb.getByteCount());
        argb.copyPixelsToBuffer(buffer);
        byte[] data = buffer.array();
        frameInfo.setWidth(argb.getWidth());
        frameInfo.setHeight(argb.getHeight());
        // At four bytes a pixel, a 720-pixel row steps 2880 bytes, and a 720x1280 image gives
        // 3686400 bytes of data.
        frameInfo.setStep_(argb.getWidth() * 4);
        frameInfo.setFormat(FORMAT_RGBA);
        frameInfo.setDataPtr(data);
        frameInfo.setDataLen(data.length);
        // Only the temporary copy is recycled; the caller's bitmap stays usable.
        if (argb != bitmap) {
            argb.recycle();
        }
    }

    /** Rotation recorded in the file's EXIF data, in degrees. */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Mirrored and transposed orientations fall to the default and give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF data counts as no rotation.
            return 0;
        }
    }
}
