/*
 * Grades colour through a lookup table bitmap that is held as a pending image and uploaded during
 * a draw. The setters only store the bitmap and raise bitmapChanged. passShaderValues calls
 * loadTexture, which, under the same lock, deletes the old texture, uploads the new one and then
 * binds it to unit 1. intensity may be written from any thread and is read on each draw; it is
 * sent as 0 while no texture exists, so the input passes unchanged. destroy frees the texture and
 * queues the upload again if a bitmap is still held.
 */
package project.android.imageprocessing.filter.colour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.core.glcore.util.TextureHelper;
import java.io.IOException;
import java.io.InputStream;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.LookUpIntensityInterface;

/**
 * Colour grading by a 512 x 512 lookup table image (64 levels per channel in 8 x 8 tiles), mixed
 * with the input by the intensity (0 = unchanged, 1 = full). Without a table the input passes
 * unchanged.
 */
public class LookupFilter extends BasicFilter implements LookUpIntensityInterface {
    private static final String UNIFORM_LOOKUP = "inputImageTexture1";
    private static final String UNIFORM_INTENSITY = "intensity";

    private Bitmap lookupBitmap;
    private boolean bitmapChanged;
    private int lookupTexture;
    private int lookupHandle;
    private int intensityHandle;
    /**
     * Any float is stored; values outside 0..1 make the shader's mix go past the graded or the
     * original colour.
     */
    private volatile float intensity = 1f;

    /** Uses the table in the app's assets under the given name. */
    public void setAssetResourcesId(Context context, String assetName) {
        Bitmap bitmap = null;
        if (context != null && assetName != null) {
            try (InputStream in = context.getAssets().open(assetName)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // A missing or unreadable asset ends as a null table, which clears any current
                // one.
                bitmap = null;
            }
        }
        setLookupBitmap(bitmap);
    }

    /** Uses the table image at the given file path. */
    public void setResourcesPath(String path) {
        // decodeFile gives null for a file it cannot read, and that also clears the table.
        setLookupBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    public synchronized void setLookupBitmap(Bitmap bitmap) {
        lookupBitmap = bitmap;
        // Only flags the change; the upload waits for the next draw.
        bitmapChanged = true;
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    protected String getFragmentShader() {
        // Blue picks a tile. Blue 0.5 gives 31.5, so tiles 31 (column 7, row 3) and 32 (column 0,
        // row 4) are read and mixed half and half. Red and green pick the spot inside each
        // 64-pixel tile, inset by half a texel at each edge.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_LOOKUP + ";\n"
                + "uniform float " + UNIFORM_INTENSITY + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  float blue = color.b * 63.0;\n"
                + "  vec2 q1 = vec2(floor(blue) - floor(floor(blue) / 8.0) * 8.0, floor(floor(blue) / 8.0));\n"
                + "  vec2 q2 = vec2(ceil(blue) - floor(ceil(blue) / 8.0) * 8.0, floor(ceil(blue) / 8.0));\n"
                + "  vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
                + "  vec4 c1 = texture2D(" + UNIFORM_LOOKUP + ", q1 * 0.125 + rg);\n"
                + "  vec4 c2 = texture2D(" + UNIFORM_LOOKUP + ", q2 * 0.125 + rg);\n"
                + "  vec4 graded = mix(c1, c2, fract(blue));\n"
                + "  gl_FragColor = mix(color, vec4(graded.rgb, color.a), " + UNIFORM_INTENSITY + ");\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        lookupHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_LOOKUP);
        intensityHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Runs any pending upload during the draw, where the GL calls can be made.
        loadTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(lookupHandle, 1);
        // A null table leaves lookupTexture at 0, and intensity 0 then keeps the input colour.
        GLES20.glUniform1f(intensityHandle, lookupTexture != 0 ? intensity : 0f);
    }

    private synchronized void loadTexture() {
        if (!bitmapChanged) {
            return;
        }
        bitmapChanged = false;
        // The old texture is deleted even when the new bitmap is null.
        deleteTexture();
        if (lookupBitmap != null) {
            lookupTexture = TextureHelper.bitmapToTexture(lookupBitmap);
        }
    }

    private void deleteTexture() {
        if (lookupTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = 0;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        deleteTexture();
        // After destroy the GL texture is gone, so a bitmap that is still held is marked for
        // upload on the next draw.
        bitmapChanged = lookupBitmap != null;
    }
}
