/*
 * Draws a held bitmap fitted whole to the frame size, with a blurred copy of it outside the fitted
 * area. setImageInfo stores the bitmap and flags it. On the next draw, passShaderValues runs under
 * the same lock: it replaces the GL texture, works out the fit factors from the two aspect ratios
 * and binds the picture to unit 1. The incoming texture is only shown while no picture texture
 * exists. destroy frees the texture and flags a held bitmap for upload again.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.core.glcore.util.TextureHelper;
import project.android.imageprocessing.filter.TexelSizeFilter;

/**
 * Shows a still picture at the size of the incoming frames: the picture fitted whole in the
 * middle, over a blurred copy of itself filling the rest. The incoming frame only gives the size
 * and the timing. Without a picture the frame itself passes.
 */
public class FrameAdpterBlurFilter extends TexelSizeFilter {
    private Bitmap image;
    private boolean imageChanged;
    private int imageTexture;
    private int imageHandle;
    private int fitHandle;
    private int hasImageHandle;

    public synchronized void setImageInfo(Bitmap bitmap) {
        image = bitmap;
        imageChanged = true;
        // Marks the filter dirty, as newTextureReady does for new frame data, so that a new
        // picture is drawn.
        markAsDirty();
    }

    /**
     * Inside the fitted box the picture is drawn as it is. Outside it, 25 samples on a 5 x 5 grid
     * spaced 6 pixels apart are averaged, so the blur reaches 12 pixels in each direction.
     */
    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D imageTexture;\n"
                + "uniform vec2 fit;\n"
                + "uniform vec2 texel;\n"
                + "uniform float hasImage;\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec2 uv = " + VARYING_TEXCOORD + ";\n"
                + "  if (hasImage < 0.5) { gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", uv); return; }\n"
                + "  vec2 inner = (uv - 0.5) / fit + 0.5;\n"
                + "  if (inner.x >= 0.0 && inner.x <= 1.0 && inner.y >= 0.0 && inner.y <= 1.0) {\n"
                + "    gl_FragColor = texture2D(imageTexture, inner);\n"
                + "    return;\n"
                + "  }\n"
                + "  vec4 sum = vec4(0.0);\n"
                + "  for (int x = -2; x <= 2; x++) {\n"
                + "    for (int y = -2; y <= 2; y++) {\n"
                + "      sum += texture2D(imageTexture, uv + vec2(float(x), float(y)) * texel * 6.0);\n"
                + "    }\n"
                + "  }\n"
                + "  gl_FragColor = sum / 25.0;\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        imageHandle = GLES20.glGetUniformLocation(programHandle, "imageTexture");
        fitHandle = GLES20.glGetUniformLocation(programHandle, "fit");
        hasImageHandle = GLES20.glGetUniformLocation(programHandle, "hasImage");
    }

    @Override
    protected synchronized void passShaderValues() {
        super.passShaderValues();
        if (imageChanged) {
            imageChanged = false;
            if (imageTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
                imageTexture = 0;
            }
            // A null or recycled bitmap leaves the texture at 0, so the incoming frame is shown
            // instead.
            if (image != null && !image.isRecycled()) {
                imageTexture = TextureHelper.bitmapToTexture(image);
            }
        }
        float fitX = 1f;
        float fitY = 1f;
        // Example: a 1080 x 1920 frame (ratio 0.5625) with a 1920 x 1080 picture (ratio 1.78)
        // gives fitY 0.316, so the picture spans the full width and about a third of the height.
        if (image != null && getWidth() > 0 && getHeight() > 0 && image.getWidth() > 0 && image.getHeight() > 0) {
            float frameRatio = (float) getWidth() / getHeight();
            float imageRatio = (float) image.getWidth() / image.getHeight();
            if (imageRatio > frameRatio) {
                fitY = frameRatio / imageRatio;
            } else {
                fitX = imageRatio / frameRatio;
            }
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture);
        GLES20.glUniform1i(imageHandle, 1);
        GLES20.glUniform2f(fitHandle, fitX, fitY);
        GLES20.glUniform1f(hasImageHandle, imageTexture != 0 ? 1f : 0f);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (imageTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
            imageTexture = 0;
        }
        // Queues the upload again, since the texture is gone but the bitmap is still held.
        imageChanged = image != null;
    }
}
