/*
 * Bitmaps can be handed in from any thread, but textures are only made on the render thread.
 * setImageBitmap stores the pair and raises bitmapsChanged under the object lock. Each frame,
 * passShaderValues calls loadTextures, which swaps the old textures for new ones when the flag is
 * set. Alpha is read every frame but is sent as 0 until both textures exist. destroy frees the
 * textures and raises the flag again, so a later frame can upload them anew.
 */
package com.dorviria.mcamera.mask;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.core.glcore.util.TextureHelper;
import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Skin whitening: each colour goes through a brightening tone curve (a 256 x 1 image, one curve
 * per channel) and then a 512 x 512 colour lookup table, and the result is mixed with the input by
 * alpha (0 = unchanged, 1 = full). Without both images the input passes unchanged.
 */
public class CXSkinWhiteningFilter extends BasicFilter {
    private static final String UNIFORM_CURVE = "curveTexture";
    private static final String UNIFORM_LOOKUP = "lookupTexture";
    private static final String UNIFORM_ALPHA = "alpha";

    private Bitmap curveBitmap;
    private Bitmap lookupBitmap;
    private boolean bitmapsChanged;
    private int curveTexture;
    private int lookupTexture;
    private int curveHandle;
    private int lookupHandle;
    private int alphaHandle;
    /**
     * Volatile because it is set from another thread and read each frame; no range check is done
     * here.
     */
    private volatile float alpha;

    /**
     * Synchronized with loadTextures so the pair and the flag are always seen together; no texture
     * is made here.
     */
    public synchronized void setImageBitmap(Bitmap curve, Bitmap lookup) {
        curveBitmap = curve;
        lookupBitmap = lookup;
        bitmapsChanged = true;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    protected String getFragmentShader() {
        // Each channel indexes the curve image at row 0.5 and keeps that same channel. For
        // example, red 0.25 samples x=0.25 and takes its red. The mix at the end gives the input
        // at alpha 0, the lookup result at 1, and halfway between at 0.5.
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_CURVE + ";\n"
                + "uniform sampler2D " + UNIFORM_LOOKUP + ";\n"
                + "uniform float " + UNIFORM_ALPHA + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + FilterMethodHelper.INSTANCE.colorLookup2DSquareLUT()
                + "void main() {\n"
                + "  vec4 color = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec3 curved = vec3(texture2D(" + UNIFORM_CURVE + ", vec2(color.r, 0.5)).r,\n"
                + "                     texture2D(" + UNIFORM_CURVE + ", vec2(color.g, 0.5)).g,\n"
                + "                     texture2D(" + UNIFORM_CURVE + ", vec2(color.b, 0.5)).b);\n"
                + "  vec4 white = colorLookup2DSquareLUT(vec4(curved, color.a), 64, 1.0, " + UNIFORM_LOOKUP + ", 512.0, 512.0);\n"
                + "  gl_FragColor = mix(color, white, " + UNIFORM_ALPHA + ");\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        // The base handles, including programHandle, must be set before the extra uniforms are
        // looked up.
        super.initShaderHandles();
        curveHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_CURVE);
        lookupHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_LOOKUP);
        alphaHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_ALPHA);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Uploads first so that this frame's bindings use the latest bitmaps.
        loadTextures();
        boolean ready = curveTexture != 0 && lookupTexture != 0;
        // The curve goes on unit 1 and the lookup on unit 2; each sampler uniform is given its
        // unit's number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
        GLES20.glUniform1i(curveHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(lookupHandle, 2);
        // With a missing texture, alpha 0 makes the mix return the input unchanged.
        GLES20.glUniform1f(alphaHandle, ready ? alpha : 0f);
    }

    private synchronized void loadTextures() {
        if (!bitmapsChanged) {
            return;
        }
        bitmapsChanged = false;
        // Old textures are deleted even when the new pair is incomplete; both handles then stay 0.
        deleteTextures();
        if (curveBitmap != null && lookupBitmap != null) {
            curveTexture = TextureHelper.bitmapToTexture(curveBitmap);
            lookupTexture = TextureHelper.bitmapToTexture(lookupBitmap);
        }
    }

    private void deleteTextures() {
        if (curveTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{curveTexture}, 0);
            curveTexture = 0;
        }
        if (lookupTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = 0;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        deleteTextures();
        // The flag is raised only when both bitmaps exist, so the next frame recreates the
        // textures; if either is null it stays false.
        bitmapsChanged = curveBitmap != null && lookupBitmap != null;
    }
}
