package project.android.imageprocessing.filter.processing;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Passes frames on unchanged; when asked, the next frame drawn is also read back into a bitmap
 * (upright) and handed to the callback, null when it could not be read.
 */
public class FrameCoverFilter extends BasicFilter {
    private volatile CoverFrameCallback pending;

    public interface CoverFrameCallback {
        void bitmapCreated(Bitmap bitmap);
    }

    /** Reads back the next frame drawn. */
    public void captureNextFrame(CoverFrameCallback callback) {
        synchronized (this) {
            pending = callback;
        }
        markAsDirty();
    }

    @Override
    protected void drawSub() {
        super.drawSub();
        CoverFrameCallback callback = pending;
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (pending == callback) {
                pending = null;
            }
        }
        int w = getWidth();
        int h = getHeight();
        Bitmap result = null;
        if (w > 0 && h > 0) {
            ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            // GL rows run bottom to top
            byte[] flipped = new byte[w * h * 4];
            byte[] row = new byte[w * 4];
            for (int y = 0; y < h; y++) {
                pixels.position(y * w * 4);
                pixels.get(row);
                System.arraycopy(row, 0, flipped, (h - 1 - y) * w * 4, w * 4);
            }
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer(ByteBuffer.wrap(flipped));
        }
        callback.bitmapCreated(result);
    }
}
