package com.talvetra.moment.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * One photo of a photo movie: its file, the sample size to decode it at and its rotation. The
 * bitmap is decoded when first asked for; the index is its place in the movie.
 */
public class ImageFrameInfo {

    private final String path;
    private final int scale;
    private final int degree;
    int index;
    private Bitmap bitmap;

    public ImageFrameInfo(String path, int scale, int degree) {
        this.path = path;
        this.scale = Math.max(1, scale);
        this.degree = degree;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The decoded (and rotated) photo, or null when the file can't be decoded.
     */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded != null && degree % 360 != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
                if (rotated != decoded) {
                    decoded.recycle();
                }
                decoded = rotated;
            }
            bitmap = decoded;
        }
        return bitmap;
    }

    synchronized void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
