package project.android.imageprocessing.ext;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * The end of a filter chain: draws the incoming texture onto the current window surface at the
 * render size set. Can skip the very first frame (often not ready yet) and read back what it drew.
 */
public class GLOnScreenEndpoint extends GLTextureOutputRenderer implements GLTextureInputRenderer {
    private volatile boolean needDropFirstFrame;
    private boolean firstFrameDropped;

    public void setNeedDropFirstFrame(boolean drop) {
        needDropFirstFrame = drop;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (needDropFirstFrame && !firstFrameDropped) {
            firstFrameDropped = true;
            return;
        }
        texture_in = texture;
        if (!customSizeSet && source != null) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        if (!initialized) {
            initWithGLContext();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawSub();
    }

    /** What is on the surface, scaled to the given width (null without a size). */
    public Bitmap snapPicture(int width) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        byte[] flipped = new byte[w * h * 4];
        byte[] row = new byte[w * 4];
        for (int y = 0; y < h; y++) {
            pixels.position(y * w * 4);
            pixels.get(row);
            System.arraycopy(row, 0, flipped, (h - 1 - y) * w * 4, w * 4);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(flipped));
        if (width > 0 && width != w) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, h * width / w), true);
            bitmap.recycle();
            return scaled;
        }
        return bitmap;
    }
}
