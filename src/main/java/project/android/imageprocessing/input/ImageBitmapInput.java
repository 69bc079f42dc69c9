package project.android.imageprocessing.input;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A still picture as the start of a filter chain.
 */
public class ImageBitmapInput extends GLTextureOutputRenderer {
    private Bitmap image;
    private boolean imageChanged;
    private int imageTexture;

    public synchronized void setImage(Bitmap bitmap) {
        image = bitmap;
        imageChanged = true;
        markAsDirty();
    }

    @Override
    protected synchronized void passShaderValues() {
        if (imageChanged) {
            imageChanged = false;
            if (imageTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
                imageTexture = 0;
            }
            if (image != null && !image.isRecycled()) {
                int[] tex = new int[1];
                GLES20.glGenTextures(1, tex, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
                imageTexture = tex[0];
            }
        }
        texture_in = imageTexture;
        super.passShaderValues();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (imageTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
            imageTexture = 0;
        }
        imageChanged = image != null;
    }
}
