/*
 * Turns a bitmap into a GL texture lazily. setImage only stores the bitmap and flags the change,
 * and the next passShaderValues on the GL thread deletes the old texture, uploads the new one and
 * passes it on as texture_in. Both methods are synchronized, so a swap from another thread cannot
 * interleave with an upload.
 */
package project.android.imageprocessing.input;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import com.core.glcore.util.TextureHelper;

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
                imageTexture = TextureHelper.bitmapToTexture(image);
            }
        }
        // With no bitmap, or a recycled one, imageTexture stays 0, and 0 is what gets passed
        // downstream.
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
        // Re-arms the upload after the texture is freed, so if the renderer is used again the same
        // bitmap becomes a new texture.
        imageChanged = image != null;
    }
}
